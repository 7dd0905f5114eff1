/*
 * Turns successful join replies into the list of questions they carry, for the question data
 * source.
 */
package com.zendevia.channelconn.internal.question

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.question.LivestreamQuestion
import kotlinx.coroutines.flow.FlowCollector

/** The questions among the join reply's `interactions`. */
internal class QuestionEventMapper(
    private val downstream: FlowCollector<List<LivestreamQuestion>>,
    private val owner: QuestionHandler
) : FlowCollector<ChannelMessage> {

    override suspend fun emit(value: ChannelMessage) {
        // Only join replies without an error status are read. Entries that are not maps, or that
        // give null through parseQuestion, are skipped. A reply with no interactions list emits
        // nothing, but an empty list is still emitted.
        val questions = if (value.event == "phx_reply" && value.status != "error") {
            (value.payload["interactions"] as? List<*>)?.mapNotNull { (it as? Map<*, *>)?.let(QuestionHandler::parseQuestion) }
        } else {
            null
        }
        questions?.let { downstream.emit(it) }
    }
}
