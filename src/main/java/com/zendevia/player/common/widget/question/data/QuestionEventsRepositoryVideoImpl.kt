/*
 * Finds the first question interaction on one video, publishes it through a state flow, then
 * submits answers for it. observeEvents must run first: it fills the question field that
 * sendQuestionAnswer checks, and without it every answer fails with "Question not found". An
 * unanswered question is emitted as Reset(Pinned); a missing or already answered one is emitted as
 * Reset(null).
 */
package com.zendevia.player.common.widget.question.data

import com.zendevia.common.Interaction
import com.zendevia.common.feed.Video
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.data.model.QuestionInteractionResult
import com.zendevia.player.common.widget.question.data.service.QuestionInteractionService
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.SendQuestionAnswerResult
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class QuestionEventsRepositoryVideoImpl(
    private val videoId: String,
    private val playerFeedElementRepository: PlayerFeedElementRepository,
    private val interactionService: QuestionInteractionService,
    private val dataStore: QuestionAnsweredDataStore
) : QuestionEventsRepository {

    /**
     * Latest event; starts as null and is overwritten by observeEvents and by an AlreadyAnswered
     * reply, so collectors see only the newest value.
     */
    private val questionEvents: MutableStateFlow<QuestionEvent?> = MutableStateFlow(null)

    /**
     * Cached by observeEvents so that answers can be checked against the pinned question's id.
     */
    private var question: Interaction.Question? = null

    override suspend fun observeEvents(): Flow<QuestionEvent?> = withContext(Dispatchers.IO) {
        val feedElement = playerFeedElementRepository.getFeedElementById(videoId)
            ?: throw IllegalArgumentException("FeedElement not found")

        // A feed element that is not a Video, or that has no question interaction, leaves question
        // null and emits Reset(null).
        val video = feedElement as? Video
        question =
            video?.interactions?.firstOrNull { it is Interaction.Question }?.let { it as Interaction.Question }

        if (question == null) {
            questionEvents.value = QuestionEvent.Reset(null)
        } else {
            val q = question!!
            // Answered ids come from local storage, so a question answered earlier is not pinned
            // again.
            if (!dataStore.isQuestionAnswered(q.id)) {
                val questionPinned = QuestionEvent.Question.Pinned(q)
                questionEvents.value = QuestionEvent.Reset(questionPinned)
            } else {
                questionEvents.value = QuestionEvent.Reset(null)
            }
        }

        questionEvents.asStateFlow()
    }


    override suspend fun sendQuestionAnswer(
        id: String,
        answer: String,
        email: String
    ): SendQuestionAnswerResult = withContext(Dispatchers.IO) {
        // The local copy lets the compiler smart-cast the mutable field after the null check.
        val question = question
        if (question == null) {
            return@withContext SendQuestionAnswerResult.Failed("Question not found")
        } else if (question.id != id) {
            return@withContext SendQuestionAnswerResult.Failed("Question id mismatch")
        }

        val result = interactionService.submitInteraction(
            question,
            answer,
            email
        )

        return@withContext when (result) {
            is QuestionInteractionResult.Success -> {
                // Success records the id but keeps the pinned event; only AlreadyAnswered clears
                // it below.
                dataStore.storeQuestionAnswered(id)
                SendQuestionAnswerResult.Success
            }

            QuestionInteractionResult.AlreadyAnswered -> {
                dataStore.storeQuestionAnswered(id)
                questionEvents.value = QuestionEvent.Reset(null)
                SendQuestionAnswerResult.AlreadyAnswered
            }

            is QuestionInteractionResult.Failed -> {
                // A null throwable, or one without a message, gives "Unknown error".
                SendQuestionAnswerResult.Failed(result.throwable?.message ?: "Unknown error")
            }
        }
    }
}
