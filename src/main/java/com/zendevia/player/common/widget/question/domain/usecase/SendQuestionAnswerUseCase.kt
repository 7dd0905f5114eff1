/*
 * Sends a question answer through the repository and returns its result unchanged. It logs the
 * attempt and, for a Failed result, its cause, each tagged with the feed element id.
 */
package com.zendevia.player.common.widget.question.domain.usecase

import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.SendQuestionAnswerResult

internal class SendQuestionAnswerUseCase(
    private val feedElementId: String,
    private val questionEventsRepository: QuestionEventsRepository,
    private val logger: PlayerLogger
) {
    suspend operator fun invoke(id: String, answer: String, email: String): SendQuestionAnswerResult {
        // Only the question id is logged, never the answer or the e-mail.
        logger.d("$feedElementId - Sending question answer - id: $id")
        return questionEventsRepository.sendQuestionAnswer(id, answer, email).also {
            if (it is SendQuestionAnswerResult.Failed) logger.e("$feedElementId - Error sending question answer - ${it.cause}")
        }
    }
}
