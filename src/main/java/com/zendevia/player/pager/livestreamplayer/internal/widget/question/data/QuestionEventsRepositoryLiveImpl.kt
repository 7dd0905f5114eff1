/*
 * Turns the question data source's flows into pin events. One coroutine fills the questions map
 * from the initial and new-question flows while the highlight flow updates highlightedId, and both
 * share this state. A pin goes out only when the highlighted question is known and not yet
 * answered on this device. A highlight that arrives before its question is therefore pinned later,
 * when that question arrives. sendQuestionAnswer records each successful answer, so later pin
 * checks skip that question.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.question.data

import com.zendevia.channelconn.question.LivestreamQuestionDataSource
import com.zendevia.channelconn.question.LivestreamQuestionHighlightEvent
import com.zendevia.channelconn.question.LivestreamQuestionInteractResult
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.SendQuestionAnswerResult
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/**
 * The questions of a livestream as its channel tells them: the one the host highlights is pinned
 * unless this device answered it already.
 */
internal class QuestionEventsRepositoryLiveImpl(
    private val dataSource: LivestreamQuestionDataSource,
    private val questionAnsweredDataStore: QuestionAnsweredDataStore,
) : QuestionEventsRepository {

    /**
     * Keyed by question id, so a question received again replaces the earlier entry. The map
     * belongs to the instance and outlives a single observeEvents collection.
     */
    private val questions = ConcurrentHashMap<String, Interaction.Question>()
    /**
     * Written by the highlight collector and read by the question collector, which may run on
     * another thread.
     */
    @Volatile
    private var highlightedId: String? = null

    override suspend fun observeEvents(): Flow<QuestionEvent?> = channelFlow {
        // Returns null when the id is null, the question is answered, or the question has not
        // arrived yet. For example, a highlight of "q1" before q1 is received sends nothing.
        fun pinned(id: String?) = id?.takeUnless(questionAnsweredDataStore::isQuestionAnswered)
            ?.let { questions[it] }?.let { QuestionEvent.Question.Pinned(it) }
        launch {
            // Each new question is wrapped in a one-element list, so initial batches and single
            // arrivals are handled the same way.
            merge(dataSource.getInitialQuestionsFlow(), dataSource.getNewQuestionFlow().map { listOf(it) }).collect { list ->
                list.forEach { questions[it.id] = Interaction.Question(it.id, it.prompt, it.isEmailRequired) }
                // Re-pins only when this batch holds the highlighted id. With highlightedId "q1",
                // a batch of [q2] sends nothing.
                pinned(highlightedId?.takeIf { id -> list.any { it.id == id } })?.let { send(it) }
            }
        }
        // Collected on the channelFlow's own coroutine, which keeps the flow open for as long as
        // highlight events keep coming.
        dataSource.getQuestionHighlightEventFlow().collect { event ->
            when (event) {
                is LivestreamQuestionHighlightEvent.SingleEvent.Highlighted -> {
                    highlightedId = event.questionEntity.id
                    pinned(highlightedId)?.let { send(it) }
                }
                is LivestreamQuestionHighlightEvent.SingleEvent.UnHighlighted -> {
                    // The id is cleared only when it matches, so unhighlighting some other
                    // question keeps the current highlight.
                    if (highlightedId == event.questionEntity.id) highlightedId = null
                    // UnPinned is sent for any known question, whether or not it is the one
                    // currently highlighted.
                    questions[event.questionEntity.id]?.let { send(QuestionEvent.Question.UnPinned(it)) }
                }
                is LivestreamQuestionHighlightEvent.ResetEvent -> {
                    highlightedId = event.highlightedQuestionEntity?.id
                    // Reset is always sent. It carries null when nothing is highlighted, the
                    // question is answered, or the question is unknown.
                    send(QuestionEvent.Reset(pinned(highlightedId)))
                }
            }
        }
    }

    override suspend fun sendQuestionAnswer(id: String, answer: String, email: String): SendQuestionAnswerResult =
        when (val result = dataSource.questionInteract(id, answer, email)) {
            LivestreamQuestionInteractResult.Success -> {
                // Recorded only on success, so a failed send leaves the question eligible to be
                // pinned again.
                questionAnsweredDataStore.storeQuestionAnswered(id)
                SendQuestionAnswerResult.Success
            }
            // Connection failures map to fixed messages, while an unknown error passes its cause
            // through.
            LivestreamQuestionInteractResult.Failure.NoConnection -> SendQuestionAnswerResult.Failed("No connection")
            LivestreamQuestionInteractResult.Failure.TimeOut -> SendQuestionAnswerResult.Failed("Timed out")
            is LivestreamQuestionInteractResult.Failure.UnknownError -> SendQuestionAnswerResult.Failed(result.cause)
        }
}
