/*
 * Declares a question source: one suspending call submits an answer with an email, and three flows
 * deliver the initial questions, new questions and highlight events.
 */
package com.zendevia.channelconn.question

import kotlinx.coroutines.flow.Flow

interface LivestreamQuestionDataSource {
    suspend fun questionInteract(id: String, answer: String, email: String): LivestreamQuestionInteractResult

    fun getInitialQuestionsFlow(): Flow<List<LivestreamQuestion>>

    fun getNewQuestionFlow() : Flow<LivestreamQuestion>

    fun getQuestionHighlightEventFlow(): Flow<LivestreamQuestionHighlightEvent>
}
