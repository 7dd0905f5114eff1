/*
 * The three outcomes of sending a question answer; only Failed carries a cause.
 */
package com.zendevia.player.common.widget.question.domain

internal sealed interface SendQuestionAnswerResult {
    object Success : SendQuestionAnswerResult
    object AlreadyAnswered : SendQuestionAnswerResult
    data class Failed(val cause: String) : SendQuestionAnswerResult
}
