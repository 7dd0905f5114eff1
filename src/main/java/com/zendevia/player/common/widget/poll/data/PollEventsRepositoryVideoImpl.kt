/*
 * Serves the poll events of one video. observeEvents loads the video on IO, takes its first poll,
 * uses the stored answered copy when there is one, and publishes it. pollInteract submits a vote
 * and, on success or on an earlier answer, publishes the answered poll through launch. The poll
 * field and the state flow are shared, so pollInteract finds a poll only after observeEvents has
 * set it.
 */
package com.zendevia.player.common.widget.poll.data

import com.zendevia.common.Interaction
import com.zendevia.common.feed.Video
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.data.service.PollInteractionService
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * The first poll interaction of one video. A poll this device voted in comes back as it was stored
 * after the vote, with its choice and tallies; a vote launches the poll again with the server's tallies.
 */
internal class PollEventsRepositoryVideoImpl(
    private val feedElementId: String,
    private val playerFeedElementRepository: PlayerFeedElementRepository,
    private val pollInteractionService: PollInteractionService,
    private val pollInteractedDataStore: PollInteractedDataStore,
    private val playerLogger: PlayerLogger,
) : PollEventsRepository {

    /**
     * Starts as a Reset with no poll; as a StateFlow it replays only the latest event to new
     * collectors.
     */
    private val pollEvents = MutableStateFlow<PollEvent>(PollEvent.Reset(null))
    private var poll: Interaction.Poll? = null

    override suspend fun observeEvents(): Flow<PollEvent> = withContext(Dispatchers.IO) {
        val video = playerFeedElementRepository.getFeedElementById(feedElementId) as? Video
        // An element that is not a Video, or has no poll, leaves poll null; a stored copy with the
        // same id replaces the feed's poll.
        poll = video?.interactions?.filterIsInstance<Interaction.Poll>()?.firstOrNull()
            ?.let { pollInteractedDataStore.getInteractedPoll(it.id) ?: it }
        // Each call restarts the view state with a Reset that wraps the launched poll, or null
        // when there is none.
        pollEvents.value = PollEvent.Reset(poll?.let { PollEvent.Poll.Launched(it) })
        pollEvents
    }

    override suspend fun pollInteract(id: String, selectedOption: String): SendPollInteractionResult =
        withContext(Dispatchers.IO) {
            // An id that does not match, or a call before observeEvents, fails without calling the
            // service.
            val poll = poll?.takeIf { it.id == id }
                ?: return@withContext SendPollInteractionResult.Failed("Poll $id not found")
            when (val result = pollInteractionService.submitInteraction(poll, selectedOption)) {
                is PollInteractionService.Result.Success -> {
                    launch(result.poll)
                    SendPollInteractionResult.Success
                }
                PollInteractionService.Result.AlreadyAnswered -> {
                    // Voted before on this device, choice and tallies unknown here: the answer shows as the one chosen now.
                    playerLogger.w("$feedElementId - poll $id was already answered")
                    // Options are marked by text: with "Yes" and "No" and "No" chosen, only "No"
                    // is selected; tallies stay as they were.
                    launch(poll.copy(options = poll.options.map { it.copy(isSelected = it.text == selectedOption) }))
                    SendPollInteractionResult.AlreadyAnswered
                }
                is PollInteractionService.Result.Failed -> SendPollInteractionResult.Failed(result.cause)
            }
        }

    /**
     * The answered poll is stored before it is published, so a later observeEvents restores it.
     */
    private fun launch(answered: Interaction.Poll) {
        pollInteractedDataStore.storeInteractedPoll(answered)
        poll = answered
        pollEvents.value = PollEvent.Poll.Launched(answered)
    }
}
