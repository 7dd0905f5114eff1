/*
 * Outcome of a getActions call: the parsed actions on success, or the client's throwable on
 * failure.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions

internal sealed interface LivestreamReplayActionsApiResult {
    class Success(val actions: LivestreamReplayActions) :
        LivestreamReplayActionsApiResult

    class Failed(val throwable: Throwable) : LivestreamReplayActionsApiResult
}
