/*
 * Builds a stream of poll events from the channel's poll lists and highlight events, and records
 * successful votes in the interacted data store. The polls map caches every poll seen, keyed by
 * id, and highlightedId holds the poll the host highlights now. observeEvents writes both, and the
 * launched helper reads them. A Launched event goes out only for the highlighted poll once its
 * data is cached, and again after this device votes on it, so the stored choice shows. Each poll
 * is converted when sent, joining the server's tallies with the stored choice.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.data

import com.zendevia.channelconn.poll.LivestreamPoll
import com.zendevia.channelconn.poll.LivestreamPollDataSource
import com.zendevia.channelconn.poll.LivestreamPollHighlightEvent
import com.zendevia.channelconn.poll.LivestreamPollInteractResult
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/**
 * The polls of a livestream as its channel tells them: the one the host highlights shows, with the
 * tallies the server sends; once this device voted in it, with its choice (kept in the data store).
 */
internal class PollEventsRepositoryLiveImpl(
    private val dataSource: LivestreamPollDataSource,
    private val pollInteractedDataStore: PollInteractedDataStore,
) : PollEventsRepository {

    /**
     * Written by the collectors in observeEvents and read when a vote succeeds, which may happen
     * on different threads; hence the concurrent map and the volatile id.
     */
    private val polls = ConcurrentHashMap<String, LivestreamPoll>()
    @Volatile
    private var highlightedId: String? = null
    /**
     * The one buffer slot lets tryEmit succeed without suspending, but an id can still be lost
     * when nobody collects or the slot is full.
     */
    private val voted = MutableSharedFlow<String>(extraBufferCapacity = 1)

    override suspend fun observeEvents(): Flow<PollEvent> = channelFlow {
        // Gives null when the id is null or its poll is not cached yet, for example when a
        // highlight arrives before the poll list.
        fun launched(id: String?) = id?.let { polls[it] }?.let { PollEvent.Poll.Launched(it.toInteraction()) }
        launch {
            merge(dataSource.initialPollsFlow, dataSource.newPollFlow.map { listOf(it) }).collect { list ->
                list.forEach { polls[it.id] = it }
                // A poll list sends Launched only if it contains the highlighted poll, which
                // covers a highlight that arrived before its poll data.
                launched(highlightedId?.takeIf { id -> list.any { it.id == id } })?.let { send(it) }
            }
        }
        // A vote on a poll that is not highlighted sends nothing.
        launch { voted.collect { id -> launched(id.takeIf { it == highlightedId })?.let { send(it) } } }
        dataSource.pollHighlightEventFlow.collect { event ->
            when (event) {
                is LivestreamPollHighlightEvent.SingleEvent.Highlighted -> {
                    event.pollEntity.poll?.let { polls[it.id] = it }
                    highlightedId = event.pollEntity.id
                    launched(event.pollEntity.id)?.let { send(it) }
                }
                is LivestreamPollHighlightEvent.SingleEvent.UnHighlighted -> {
                    // The id is cleared only if the unhighlighted poll is the current one, but
                    // Ended is sent for any cached poll.
                    if (highlightedId == event.pollEntity.id) highlightedId = null
                    polls[event.pollEntity.id]?.let { send(PollEvent.Poll.Ended(it.toInteraction())) }
                }
                is LivestreamPollHighlightEvent.ResetEvent -> {
                    event.highlightedPollEntity?.poll?.let { polls[it.id] = it }
                    highlightedId = event.highlightedPollEntity?.id
                    // A reset always sends Reset, which holds null when nothing is highlighted or
                    // the highlighted poll is not cached.
                    send(PollEvent.Reset(launched(highlightedId)))
                }
            }
        }
    }

    override suspend fun pollInteract(id: String, selectedOption: String): SendPollInteractionResult =
        when (val result = dataSource.pollInteract(id, selectedOption)) {
            LivestreamPollInteractResult.Success -> {
                // The choice is stored only when the poll is cached, marking each option whose
                // text equals selectedOption; voted is emitted either way.
                polls[id]?.toInteraction()?.let { poll ->
                    pollInteractedDataStore.storeInteractedPoll(
                        poll.copy(options = poll.options.map { it.copy(isSelected = it.text == selectedOption) })
                    )
                }
                voted.tryEmit(id)
                SendPollInteractionResult.Success
            }
            LivestreamPollInteractResult.Failure.NoConnection -> SendPollInteractionResult.Failed("No connection")
            LivestreamPollInteractResult.Failure.TimeOut -> SendPollInteractionResult.Failed("Timed out")
            is LivestreamPollInteractResult.Failure.UnknownError -> SendPollInteractionResult.Failed(result.cause)
        }

    /** The poll with the server's tallies and the option this device chose, if it voted. */
    private fun LivestreamPoll.toInteraction(): Interaction.Poll {
        // The stored choice is the text of the first selected option, compared with each answerId;
        // an answer with no tally entry counts 0 votes.
        val choice = pollInteractedDataStore.getInteractedPoll(id)?.options?.firstOrNull { it.isSelected }?.text
        return Interaction.Poll(
            id = id,
            prompt = prompt,
            options = options.map {
                Interaction.Poll.PollOption(it.answerId, it.answerId == choice, tally.entries[it.answerId] ?: 0)
            },
            total = tally.totalVotes,
        )
    }
}
