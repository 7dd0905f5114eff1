/*
 * Hands one seek position to the two replay repositories, the actions first and the messages
 * second, and adds no logic of its own.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase

import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesRepository

/** Resets the replay's actions and chat to the position [seconds] after a seek. */
internal class ResetReplayEventsToPositionUseCase(
    private val livestreamActionsRepository: LivestreamReplayActionsRepository,
    private val livestreamMessagesRepository: LivestreamReplayMessagesRepository,
) {
    /**
     * [seconds] is passed unchanged to both calls. The messages reset starts only after the
     * actions reset returns, and an exception from the first call skips the second.
     */
    suspend operator fun invoke(seconds: Double) {
        livestreamActionsRepository.resetToPosition(seconds)
        livestreamMessagesRepository.resetToPosition(seconds)
    }
}
