/*
 * Holds the line-limit and ellipsis settings for the pinned message text, with factories for its
 * collapsed and expanded looks.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

import android.text.TextUtils

internal data class TextViewState(
    val maxLines: Int,
    val ellipsize: TextUtils.TruncateAt?,
    val isSingleLine: Boolean,
) {
    companion object {

        private const val COLLAPSED_MAX_LINES = 3
        /**
         * With ellipsize null, text longer than 100 lines is cut with no ellipsis marker.
         */
        private const val EXPANDED_MAX_LINES = 100

        fun collapsed() =
            TextViewState(
                maxLines = COLLAPSED_MAX_LINES,
                ellipsize = TextUtils.TruncateAt.END,
                isSingleLine = false,
            )

        fun expanded() =
            TextViewState(
                maxLines = EXPANDED_MAX_LINES,
                ellipsize = null,
                isSingleLine = false,
            )
    }
}
