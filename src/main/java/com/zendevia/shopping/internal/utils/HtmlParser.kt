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

    suspend fun parseHtml(html: String, placeholderRes: Int): Spanned? {
        // Empty input yields null, not an empty Spanned.
        if (html.isEmpty()) return null
        return withContext(Dispatchers.IO) {
            // Images are fitted to maxWidth, 500 unless the caller sets the width it has.
            HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT, HtmlImageGetter(context, placeholderRes, maxWidth), null)
        }
    }
}
