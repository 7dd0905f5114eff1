/*
 * Outcome of submitting a question answer: success with the question, already answered, or failure
 * with a possibly null cause.
 */
package com.zendevia.player.common.widget.question.data.model

import com.zendevia.common.Interaction

sealed interface QuestionInteractionResult {
    data class Success(val question: Interaction.Question) : QuestionInteractionResult
    object AlreadyAnswered : QuestionInteractionResult
    data class Failed(val throwable: Throwable?) : QuestionInteractionResult
}
