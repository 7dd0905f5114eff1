package com.zendevia.channelconn.internal.poll

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.entity.ChannelEntityMapper
import com.zendevia.channelconn.internal.entity.InteractError
import com.zendevia.channelconn.internal.entity.InteractNoConnection
import com.zendevia.channelconn.internal.entity.InteractSuccess
import com.zendevia.channelconn.internal.entity.InteractTimeOut
import com.zendevia.channelconn.poll.LivestreamPoll
import com.zendevia.channelconn.poll.LivestreamPollDataSource
import com.zendevia.channelconn.poll.LivestreamPollHighlightEvent
import com.zendevia.channelconn.poll.LivestreamPollInteractResult
import com.zendevia.channelconn.poll.LivestreamPollOption
import com.zendevia.channelconn.poll.LivestreamPollTally
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Concrete implementation of [LivestreamPollDataSource] that reacts to the
 * various events and messages during poll-related streaming operations.
 * It includes flows to handle initial polls, created polls, highlight events, and
 * provides a method for interacting with polls in the livestream.
 *
 * @param dependencies The [ChannelConnectionDependencies] providing the channel event flow.
 * @param interactionRepository The [ChannelEntityMapper] for interacting with poll interactions.
 */
internal class DefaultPollDataSource(
    dependencies: ChannelConnectionDependencies,
    private val interactionRepository: ChannelEntityMapper
) : LivestreamPollDataSource {

    /*
     * The complete channel event flow.
     */
    private val eventFlow = dependencies.eventFlow

    /**
     * Flow of newly created [LivestreamPoll]s.
     * Mapped from internal [ChannelMessage] events that imply "create_interaction" status.
     */
    override val newPollFlow: Flow<LivestreamPoll> = object : Flow<LivestreamPoll> {
        // Each collect subscribes to eventFlow with a new filter bound to that collector.
        override suspend fun collect(collector: FlowCollector<LivestreamPoll>) {
            eventFlow.collect(CreatedPollFilter(collector, this@DefaultPollDataSource))
        }
    }

    /**
     * Flow of initial [LivestreamPoll]s upon joining the channel.
     * Mapped from internal [ChannelMessage] events that imply "phx_reply" status.
     */
    override val initialPollsFlow: Flow<List<LivestreamPoll>> = object : Flow<List<LivestreamPoll>> {
        // This reads the same event stream as newPollFlow, each through its own filter.
        override suspend fun collect(collector: FlowCollector<List<LivestreamPoll>>) {
            eventFlow.collect(InitialPollsFilter(collector, this@DefaultPollDataSource))
        }
    }

    /**
     * Flow of poll highlight events.
     * Mapped from internal [EntityUpdate] events for [LivestreamEntity.PollEntity].
     */
    override val pollHighlightEventFlow: Flow<LivestreamPollHighlightEvent> =
        interactionRepository.entityUpdateFlow.let { entityUpdateFlow ->
            object : Flow<LivestreamPollHighlightEvent> {
                // Highlight events come from entityUpdateFlow, not from the raw channel events.
                override suspend fun collect(collector: FlowCollector<LivestreamPollHighlightEvent>) {
                    entityUpdateFlow.collect(PollHighlightMapper(collector, this@DefaultPollDataSource))
                }
            }
        }

    /**
     * Interact with a poll.
     *
     * @param pollId The poll ID of the target poll.
     * @param optionId The user's chosen option ID.
     */
    override suspend fun pollInteract(
        pollId: String,
        optionId: String
    ): LivestreamPollInteractResult {
        // Poll interactions pass null as the third argument. The when below is an expression, so
        // its four arms must cover every result.
        return interactionRepository.interact(
            pollId,
            optionId,
            null
        ).let {
            when (it) {
                is InteractSuccess -> LivestreamPollInteractResult.Success
                is InteractNoConnection -> LivestreamPollInteractResult.Failure.NoConnection
                is InteractError -> LivestreamPollInteractResult.Failure.UnknownError(it.reason)
                is InteractTimeOut -> LivestreamPollInteractResult.Failure.TimeOut
            }
        }
    }

    /**
     * parsePoll is shared by CreatedPollFilter and InitialPollsFilter, so both flows apply the
     * same poll rules.
     */
    companion object {
        /**
         * Parses a [LivestreamPoll] from a map.
         *
         * @param interactionMap The map representing a poll.
         *
         * @return A [LivestreamPoll] if the map represents a poll, null otherwise.
         */
        @JvmStatic
        internal fun parsePoll(interactionMap: Map<String, Any?>): LivestreamPoll? {
            // Any other or missing "interaction_type" gives null. Once the type is "poll", "id",
            // "prompt", "options" and "tally" must be present with these types, or a cast throws.
            return if (interactionMap["interaction_type"] as String? == "poll") {
                // Tally example: {"a": 3, "b": 2.7, "total": 5} gives entries {a=3, b=2} and
                // totalVotes 5. Without "total", totalVotes is 0. The total is read as given, not
                // summed from the entries.
                LivestreamPoll(
                    id = interactionMap["id"] as String,
                    prompt = interactionMap["prompt"] as String,
                    options = (interactionMap["options"] as List<Map<String, Any?>>).map {
                        // Each option's answerId is its "text" value, which must be a non-null
                        // String.
                        LivestreamPollOption(
                            answerId = it["text"] as String
                        )
                    },
                    tally = (interactionMap["tally"] as Map<String, Any?>).let { entryMap ->
                        LivestreamPollTally(
                            entries = entryMap
                                .filterNot { it.key == "total" }
                                .mapValues { (_, v) -> (v as Number).toInt() },
                            totalVotes = entryMap["total"]?.let { (it as Number).toInt() } ?: 0
                        )
                    }
                )
            } else {
                null
            }
        }
    }
}
