package com.zendevia.player.common.widget.close

/** What a tap on CloseView asks its host to do. */
internal sealed interface CloseUiAction {
    object OnCloseClicked : CloseUiAction

    object OnFullscreenClicked : CloseUiAction
}
