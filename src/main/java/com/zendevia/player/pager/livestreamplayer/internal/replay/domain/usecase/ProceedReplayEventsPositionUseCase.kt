/*
 * Advances both recorded streams to one playback position, first the actions and then the chat.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase

import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesRepository

/** Moves the replay's actions and chat on to the playback position [seconds]. */
internal class ProceedReplayEventsPositionUseCase(
    private val livestreamActionsRepository: LivestreamReplayActionsRepository,
    private val livestreamMessagesRepository: LivestreamReplayMessagesRepository,
) {
    suspend operator fun invoke(seconds: Double) {
        // Actions are emitted before messages at each position. A position earlier than the last
        // one makes each timeline reset to it instead of advancing.
        livestreamActionsRepository.proceedToPosition(seconds)
        livestreamMessagesRepository.proceedToPosition(seconds)
    }
}
