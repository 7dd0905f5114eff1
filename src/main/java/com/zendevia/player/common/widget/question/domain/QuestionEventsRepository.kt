package com.zendevia.player.common.widget.question.domain

import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import kotlinx.coroutines.flow.Flow

internal interface QuestionEventsRepository {

    suspend fun observeEvents(): Flow<QuestionEvent?>

    /** [email] is empty when the question asks for none. */
    suspend fun sendQuestionAnswer(id: String, answer: String, email: String): SendQuestionAnswerResult
}
