package com.zendevia.channelconn.internal.poll

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.poll.LivestreamPoll
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] implementation that emits [LivestreamPoll] instances that are created by the server.
 * It maps incoming [ChannelMessage] instances to [LivestreamPoll] instances using the `toCreatedPoll()` function,
 * which is defined within this class's private scope.
 *
 * @property upstream The downstream collector to which the [LivestreamPoll] instances are emitted.
 * @property source The [DefaultPollDataSource] instance used to retrieve poll information.
 *
 */
internal class CreatedPollFilter(
    private val upstream: FlowCollector<LivestreamPoll>,
    private val source: DefaultPollDataSource
) : FlowCollector<ChannelMessage> {

    /**
     * Messages other than "create_interaction", and interactions without a map or that are not
     * polls, emit nothing.
     */
    override suspend fun emit(value: ChannelMessage) {
        val poll = value.toCreatedPoll()
        poll?.let { upstream.emit(it) }
    }

    /**
     * Maps a [ChannelMessage] instance to a [LivestreamPoll] instance,
     * if the message contains a "create_interaction" event and a poll object.
     *
     * @return The mapped [LivestreamPoll] instance, or null if not applicable.
     */
    private fun ChannelMessage.toCreatedPoll() = if (event == "create_interaction") {
        (payload["interaction"] as? Map<String, Any?>)?.let {
            // parsePoll returns null for non-poll interactions, but throws on a poll missing
            // required fields, which ends collection.
            DefaultPollDataSource.parsePoll(it)
        }
    } else {
        null
    }
}
