/*
 * Loads the recorded actions and then the recorded chat, in sequence, before any playback position
 * is applied.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase

import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesRepository

/** Loads the recorded actions and chat of the replay. */
internal class LoadReplayCachesUseCase(
    private val livestreamActionsRepository: LivestreamReplayActionsRepository,
    private val livestreamMessagesRepository: LivestreamReplayMessagesRepository,
) {
    suspend operator fun invoke() {
        // Messages start loading only after every page of actions is in, so the total time is the
        // sum of both loads.
        livestreamActionsRepository.loadCache()
        // A failed messages page ends that load early but does not undo the actions already
        // loaded.
        livestreamMessagesRepository.loadCache()
    }
}
