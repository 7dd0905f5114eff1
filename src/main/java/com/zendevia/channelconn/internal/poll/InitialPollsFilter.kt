package com.zendevia.channelconn.internal.poll

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.poll.LivestreamPoll
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] implementation that emits a list of [LivestreamPoll] to its upstream collector
 * based on the [ChannelMessage.event] and [ChannelMessage.status] values of incoming messages.
 * It is used by the [DefaultPollDataSource] class to filter the relevant events and poll data.
 *
 * @property upstream The downstream [FlowCollector] to which the mapped events are emitted.
 * @property source The [DefaultPollDataSource] instance used to map the incoming messages.
 *
 * @constructor Creates a new instance of [InitialPollsFilter].
 */
internal class InitialPollsFilter(
    private val upstream: FlowCollector<List<LivestreamPoll>>,
    private val source: DefaultPollDataSource
) : FlowCollector<ChannelMessage> {

    /**
     * Error replies, other events and replies without an "interactions" list emit nothing. An
     * empty list is still emitted.
     */
    override suspend fun emit(value: ChannelMessage) {
        val initialPolls = value.toInitialPolls()
        initialPolls?.let { upstream.emit(it) }
    }

    /**
     * Converts the [ChannelMessage] to a list of [LivestreamPoll] based on the message's [ChannelMessage.event]
     * and [ChannelMessage.status] values.
     *
     * @return A list of [LivestreamPoll] based on the message's [ChannelMessage.event] and [ChannelMessage.status] values,
     * or `null` if the message doesn't meet the requirements for mapping to [LivestreamPoll].
     */
    private fun ChannelMessage.toInitialPolls() = if (
        event == "phx_reply" && status != "error"
    ) {
        (payload["interactions"] as? List<Map<String, Any?>>)?.mapNotNull {
            // mapNotNull drops non-poll interactions, so the list can be shorter than the
            // payload's. Element types are unchecked after the cast, so a non-map element fails
            // here.
            DefaultPollDataSource.parsePoll(it)
        }
    } else {
        null
    }
}
