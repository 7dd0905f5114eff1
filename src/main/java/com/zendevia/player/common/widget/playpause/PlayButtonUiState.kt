package com.zendevia.player.common.widget.playpause

/** What PlayButtonView draws, made by PlayButtonState.toPlayUiState. */
internal data class PlayButtonUiState(
    val isButtonVisible: Boolean,
    val isWidgetVisible: Boolean,
    val buttonAlpha: Float,
    val contentDescriptionResource: Int,
    val buttonDrawable: Int,
    val buttonTint: Int
)
