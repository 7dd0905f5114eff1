/*
 * Backs the replay actions repository with a ReplayTimeline whose pages come from the actions API
 * for one feed element. Loading and position calls are passed straight through.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions

import com.zendevia.player.pager.livestreamplayer.internal.replay.data.ReplayTimeline
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository

internal class LivestreamReplayActionsRepositoryImpl(
    feedElementId: String,
    api: LivestreamReplayActionsApi,
) : LivestreamReplayActionsRepository {
    /**
     * A non-Success result or missing actions gives null, which ends the timeline's load and keeps
     * the pages loaded so far. Each page's since becomes the since of the next request.
     */
    private val timeline = ReplayTimeline(LivestreamReplayAction::elapsedTime) { since ->
        (api.getActions(feedElementId, since) as? LivestreamReplayActionsApiResult.Success)?.actions?.let { it.entries to it.since }
    }
    /**
     * Exposes the timeline's flows directly, so items emitted before a collector subscribes reach
     * only those already collecting.
     */
    override val actionsFlow = timeline.itemsFlow
    override val actionsResetFlow = timeline.resetFlow

    override suspend fun loadCache() = timeline.load()
    override suspend fun proceedToPosition(seconds: Double) = timeline.proceedToPosition(seconds)
    override suspend fun resetToPosition(seconds: Double) = timeline.resetToPosition(seconds)
}
