/*
 * Returns the repository's question event flow unchanged; each call asks the repository again
 * through its suspending observeEvents.
 */
package com.zendevia.player.common.widget.question.domain.usecase

import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import kotlinx.coroutines.flow.Flow

internal class ObserveQuestionUseCase(
    private val questionEventsRepository: QuestionEventsRepository
) {
    suspend operator fun invoke(): Flow<QuestionEvent?> = questionEventsRepository.observeEvents()
}
