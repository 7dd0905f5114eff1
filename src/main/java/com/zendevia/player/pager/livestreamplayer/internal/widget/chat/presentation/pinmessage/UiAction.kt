/*
 * Marker objects that the ViewModel compares by identity and emits.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

internal sealed class UiAction {

    object Collapse : UiAction()

    object Expand : UiAction()
}
