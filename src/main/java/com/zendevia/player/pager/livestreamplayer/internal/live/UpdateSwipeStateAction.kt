/*
 * Passes a view model state on to the view model's updateSwipeState and does nothing else.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

internal class UpdateSwipeStateAction(private val viewModel: LiveViewModel) {
    operator fun invoke(state: LiveViewModel.State) {
        viewModel.updateSwipeState(state)
    }
}
