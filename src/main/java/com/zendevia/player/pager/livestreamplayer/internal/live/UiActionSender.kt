/*
 * Emits the given UI actions into the view model's _uiAction flow one by one, in argument order,
 * suspending for each emission.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

internal class UiActionSender(
    private val viewModel: LiveViewModel,
    private vararg val liveUiActions: LiveUiAction
) {
    suspend fun send() {
        liveUiActions.forEach { action: LiveUiAction ->
            viewModel._uiAction.emit(action)
        }
    }
}
