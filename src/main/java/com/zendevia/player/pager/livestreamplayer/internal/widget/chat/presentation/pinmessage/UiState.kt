/*
 * Holds the pinned-message panel's display state and builds its three usual forms: expanded,
 * collapsed and unpinned. Each factory sets message visibility, expansion, the text view state and
 * the arrow direction together, so callers get values that agree.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

internal data class UiState(
    val isVisible: Boolean,
    val isMessageVisible: Boolean,
    val message: String? = null,
    val isExpanded: Boolean,
    val textViewState: TextViewState,
    val arrowRotation: ArrowRotation,
) {
    companion object {
        /**
         * Expanded pairs the expanded text view state with an upward arrow; collapsed below uses
         * the collapsed state with a downward arrow.
         */
        fun expanded(
            isVisible: Boolean,
            message: String?,
        ) = UiState(
            isVisible = isVisible,
            isMessageVisible = true,
            message = message,
            isExpanded = true,
            textViewState = TextViewState.expanded(),
            arrowRotation = ArrowRotation.UP,
        )

        fun collapsed(
            isVisible: Boolean,
            message: String?,
        ) = UiState(
            isVisible = isVisible,
            isMessageVisible = true,
            message = message,
            isExpanded = false,
            textViewState = TextViewState.collapsed(),
            arrowRotation = ArrowRotation.DOWN,
        )

        /**
         * Drops the message and hides it, but the outer panel visibility defaults to true.
         */
        fun unpinned(isVisible: Boolean = true) = UiState(
            isVisible = isVisible,
            isMessageVisible = false,
            message = null,
            isExpanded = false,
            textViewState = TextViewState.collapsed(),
            arrowRotation = ArrowRotation.DOWN,
        )
    }
}
