/*
 * Sets the view model's highlightedPoll from poll events: a launch stores its poll, an end clears
 * it, and a reset restores the launched poll, or null if there is none.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.flow.FlowCollector

internal class PollEventCollector(private val viewModel: LiveViewModel) : FlowCollector<PollEvent> {

    override suspend fun emit(event: PollEvent) {
        viewModel.highlightedPoll = when (event) {
            is PollEvent.Poll.Ended -> null
            is PollEvent.Poll.Launched -> event.poll
            is PollEvent.Reset -> event.launchedPoll?.poll
        }
    }
}
