/*
 * Applies shared player actions to this livestream: in the compact story block view it restarts
 * the player, and it mutes or unmutes as the block is detached or attached. Other actions are
 * ignored.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.player.common.PlayerSharedViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class SharedViewModelActionCollector(private val viewModel: LiveViewModel) : FlowCollector<PlayerSharedViewModel.Action> {

    override suspend fun emit(event: PlayerSharedViewModel.Action) {
        when (event) {
            is PlayerSharedViewModel.Action.RestartLivestreamInCompactStoryblock -> {
                if (viewModel.isStoryBlockCompactView) {
                    viewModel.startLivestreamPlayer(restartMuted = event.restartMuted)
                }
            }
            is PlayerSharedViewModel.Action.NotifyStoryBlockAttached -> {
                // Unmutes on attach only if the stream was not muted when last detached and
                // picture-in-picture is not active for this embed instance, so a user's own mute
                // survives a detach and reattach.
                if (viewModel.isStoryBlockCompactView && !viewModel.wasMutedBeforeDetached && !viewModel.pipObservable.isInPipMode(embedInstanceId = viewModel.embedInstanceId)) {
                    viewModel.audioStateObservable.unMute()
                }
            }
            is PlayerSharedViewModel.Action.NotifyStoryBlockDetached -> {
                // The muted state is saved before muting, in every view mode, so the attach branch
                // can tell a user's mute from the one applied here.
                viewModel.wasMutedBeforeDetached = viewModel.audioStateObservable.isMuted
                if (viewModel.isStoryBlockCompactView && !viewModel.pipObservable.isInPipMode(embedInstanceId = viewModel.embedInstanceId)) {
                    viewModel.audioStateObservable.mute()
                }
            }
            else -> Unit
        }
    }
}
