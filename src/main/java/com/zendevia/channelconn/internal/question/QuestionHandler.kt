/*
 * Adapts the channel's event flow and the entity mapper's update flow into the public question
 * data source, and maps answers onto public results. Its three flows are built once, when the
 * handler is created, and the getters hand them out. questionInteract passes each answer to the
 * entity mapper and translates the result. parseQuestion turns a raw interaction map into a
 * question, and QuestionStatusFilter uses it too.
 */
package com.zendevia.channelconn.internal.question

import com.zendevia.channelconn.internal.ChannelConnection
import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.entity.ChannelEntityMapper
import com.zendevia.channelconn.internal.entity.InteractError
import com.zendevia.channelconn.internal.entity.InteractNoConnection
import com.zendevia.channelconn.internal.entity.InteractSuccess
import com.zendevia.channelconn.internal.entity.InteractTimeOut
import com.zendevia.channelconn.question.LivestreamQuestion
import com.zendevia.channelconn.question.LivestreamQuestionDataSource
import com.zendevia.channelconn.question.LivestreamQuestionHighlightEvent
import com.zendevia.channelconn.question.LivestreamQuestionInteractResult
import kotlinx.coroutines.flow.Flow

/**
 * Questions of the livestream: those on joining, those the host asks later, which one is shown,
 * and the viewer's answers.
 */
internal class QuestionHandler(
    dependencies: ChannelConnectionDependencies,
    private val entityMapper: ChannelEntityMapper
) : LivestreamQuestionDataSource {

    /**
     * Each flow is created once per handler, so every call to a getter returns the same instance.
     */
    private val initialQuestions = QuestionEventFlow(dependencies.eventFlow, this)
    private val newQuestions = QuestionStatusFlow(dependencies.eventFlow, this)
    private val highlightEvents = QuestionEntityFlow(entityMapper.updateFlow, this)

    /**
     * At runtime the cast checks only that the object is a Flow, not its element type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getInitialQuestionsFlow(): Flow<List<LivestreamQuestion>> = initialQuestions as Flow<List<LivestreamQuestion>>

    @Suppress("UNCHECKED_CAST")
    override fun getNewQuestionFlow(): Flow<LivestreamQuestion> = newQuestions as Flow<LivestreamQuestion>

    @Suppress("UNCHECKED_CAST")
    override fun getQuestionHighlightEventFlow(): Flow<LivestreamQuestionHighlightEvent> =
        highlightEvents as Flow<LivestreamQuestionHighlightEvent>

    /**
     * The when has no else branch, so these four cases must cover every result that interact can
     * return. The error's reason is passed on unchanged.
     */
    override suspend fun questionInteract(id: String, answer: String, email: String): LivestreamQuestionInteractResult =
        when (val result = entityMapper.interact(id, answer, email)) {
            is InteractSuccess -> LivestreamQuestionInteractResult.Success
            is InteractNoConnection -> LivestreamQuestionInteractResult.Failure.NoConnection
            is InteractTimeOut -> LivestreamQuestionInteractResult.Failure.TimeOut
            is InteractError -> LivestreamQuestionInteractResult.Failure.UnknownError(result.reason)
        }

    companion object {
        /** `interaction` of type "question" as a [LivestreamQuestion]; null for other types. */
        @JvmStatic
        internal fun parseQuestion(interaction: Map<*, *>): LivestreamQuestion? =
            if (interaction["interaction_type"] == "question") {
                // id and prompt must both be Strings, or the cast throws. A missing or non-Boolean
                // email_required gives false.
                LivestreamQuestion(
                    id = interaction["id"] as String,
                    prompt = interaction["prompt"] as String,
                    isEmailRequired = interaction["email_required"] as? Boolean ?: false
                )
            } else {
                // Any other interaction_type, such as "poll", or a missing one gives null.
                null
            }
    }
}
