/*
 * Sets the view model's highlightedQuestion from question events: pinning stores the question,
 * unpinning clears it, and a reset restores the pinned question, or null when nothing is pinned.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import kotlinx.coroutines.flow.FlowCollector

internal class QuestionEventCollector(private val viewModel: LiveViewModel) : FlowCollector<QuestionEvent> {

    override suspend fun emit(event: QuestionEvent) {
        viewModel.highlightedQuestion = when (event) {
            is QuestionEvent.Question.Pinned -> event.question
            is QuestionEvent.Question.UnPinned -> null
            is QuestionEvent.Reset -> event.pinnedQuestion?.question
        }
    }
}
