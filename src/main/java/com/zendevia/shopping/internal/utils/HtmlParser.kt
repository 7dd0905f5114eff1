package com.zendevia.shopping.internal.utils

import android.content.Context
import android.text.Spanned
import androidx.core.text.HtmlCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HtmlParser(
    private val context: Context,
) {
    var maxWidth = 500

    suspend fun parseHtml(query: String, width: Int): Spanned? {
        // Empty input yields null, not an empty Spanned.
        if (query.isEmpty()) return null
        return withContext(Dispatchers.IO) {
            // Images are fitted to maxWidth, 500 unless the caller sets the width it has.
            HtmlCompat.fromHtml(query, HtmlCompat.FROM_HTML_MODE_COMPACT, HtmlImageGetter(context, width, maxWidth), null)
        }
    }
}
