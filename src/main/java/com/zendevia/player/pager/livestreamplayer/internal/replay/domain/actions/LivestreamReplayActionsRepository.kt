package com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions

import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import kotlinx.coroutines.flow.Flow

/** The host's recorded actions, replayed in step with the playback position. */
internal interface LivestreamReplayActionsRepository {
    /** Each action as the position passes its elapsed time. */
    val actionsFlow: Flow<LivestreamReplayAction>

    /** Every action up to the position after a seek. */
    val actionsResetFlow: Flow<List<LivestreamReplayAction>>

    suspend fun loadCache()
    suspend fun proceedToPosition(seconds: Double)
    suspend fun resetToPosition(seconds: Double)
}
