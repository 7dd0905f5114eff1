/*
 * Filters channel messages down to newly created questions and emits each one to the downstream
 * collector.
 */
package com.zendevia.channelconn.internal.question

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.question.LivestreamQuestion
import kotlinx.coroutines.flow.FlowCollector

/** A question the host asks: `create_interaction` whose `interaction` is a question. */
internal class QuestionStatusFilter(
    private val downstream: FlowCollector<LivestreamQuestion>,
    private val owner: QuestionHandler
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        // Other events, or a payload without an interaction map, give null.
        val question = if (value.event == "create_interaction") {
            (value.payload["interaction"] as? Map<*, *>)?.let(QuestionHandler::parseQuestion)
        } else {
            null
        }
        // Null is dropped, so downstream sees only questions.
        question?.let { downstream.emit(it) }
    }
}
