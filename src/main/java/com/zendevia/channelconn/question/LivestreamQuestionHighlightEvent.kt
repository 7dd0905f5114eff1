/*
 * Models highlight changes for question entities as a sealed hierarchy, so a when over an event
 * can cover every case.
 */
package com.zendevia.channelconn.question

import com.zendevia.channelconn.LivestreamEntity

sealed interface LivestreamQuestionHighlightEvent {
    /**
     * Its entity is nullable, unlike the single events, whose questionEntity must always be set.
     */
    data class ResetEvent(val highlightedQuestionEntity: LivestreamEntity.QuestionEntity?) : LivestreamQuestionHighlightEvent

    sealed interface SingleEvent : LivestreamQuestionHighlightEvent {
        val questionEntity: LivestreamEntity.QuestionEntity

        data class Highlighted(override val questionEntity: LivestreamEntity.QuestionEntity) : SingleEvent
        data class UnHighlighted(override val questionEntity: LivestreamEntity.QuestionEntity) : SingleEvent
    }
}
