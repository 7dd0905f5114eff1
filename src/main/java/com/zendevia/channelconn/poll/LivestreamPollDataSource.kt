package com.zendevia.channelconn.poll

import com.zendevia.channelconn.LivestreamEntity
import kotlinx.coroutines.flow.Flow

interface LivestreamPollDataSource {
    /** Polls the host creates while the viewer watches. */
    val newPollFlow: Flow<LivestreamPoll>

    /** The livestream's polls on joining. */
    val initialPollsFlow: Flow<List<LivestreamPoll>>

    /** Which poll is shown; a highlighted poll's updated tally comes as a new Highlighted event. */
    val pollHighlightEventFlow: Flow<LivestreamPollHighlightEvent>

    suspend fun pollInteract(pollId: String, optionId: String): LivestreamPollInteractResult
}

sealed interface LivestreamPollHighlightEvent {
    sealed interface SingleEvent : LivestreamPollHighlightEvent {
        val pollEntity: LivestreamEntity.PollEntity

        data class Highlighted(override val pollEntity: LivestreamEntity.PollEntity) : SingleEvent
        data class UnHighlighted(override val pollEntity: LivestreamEntity.PollEntity) : SingleEvent
    }

    /** A null entity means no poll is highlighted. */
    data class ResetEvent(val highlightedPollEntity: LivestreamEntity.PollEntity?) : LivestreamPollHighlightEvent
}

sealed interface LivestreamPollInteractResult {
    object Success : LivestreamPollInteractResult

    sealed interface Failure : LivestreamPollInteractResult {
        object NoConnection : Failure
        object TimeOut : Failure
        data class UnknownError(val cause: String) : Failure
    }
}
