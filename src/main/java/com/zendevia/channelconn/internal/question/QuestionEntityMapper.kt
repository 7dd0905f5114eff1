/*
 * Narrows highlight changes from the shared entity stream to questions, mapping each EntityUpdate
 * to at most one question highlight event.
 */
package com.zendevia.channelconn.internal.question

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.entity.EntityHighlighted
import com.zendevia.channelconn.internal.entity.EntityReset
import com.zendevia.channelconn.internal.entity.EntityUnhighlighted
import com.zendevia.channelconn.internal.entity.EntityUpdate
import com.zendevia.channelconn.question.LivestreamQuestionHighlightEvent
import kotlinx.coroutines.flow.FlowCollector

/** Highlight changes of questions; those of other entities are dropped. */
internal class QuestionEntityMapper(
    private val downstream: FlowCollector<LivestreamQuestionHighlightEvent>,
    private val owner: QuestionHandler
) : FlowCollector<EntityUpdate> {

    override suspend fun emit(value: EntityUpdate) {
        // A reset keeps only the first highlighted question. For example, [product x, question q1,
        // question q2] gives ResetEvent(q1), and a list with no question gives ResetEvent(null),
        // which is still emitted.
        val event = when (value) {
            is EntityHighlighted -> (value.entity as? LivestreamEntity.QuestionEntity)
                ?.let(LivestreamQuestionHighlightEvent.SingleEvent::Highlighted)
            is EntityUnhighlighted -> (value.entity as? LivestreamEntity.QuestionEntity)
                ?.let(LivestreamQuestionHighlightEvent.SingleEvent::UnHighlighted)
            is EntityReset -> LivestreamQuestionHighlightEvent.ResetEvent(
                value.entities.filterIsInstance<LivestreamEntity.QuestionEntity>().firstOrNull()
            )
        }
        event?.let { downstream.emit(it) }
    }
}
