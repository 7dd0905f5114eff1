/*
 * Loads the livestream's polls once per observeEvents call, then maps the replay's highlight and
 * unhighlight actions on poll entities to poll events. Actions from actionsFlow become single
 * Launched or Ended events, while each list from actionsResetFlow becomes one Reset built from its
 * last poll action. Each poll is combined with the option this device stored, if there is one.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.data

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge

/**
 * The polls of a replay: the livestream's polls (its details, with their final tallies) shown and
 * ended as the position passes the host's highlights, and after a seek the one highlighted there;
 * this device's vote, if it voted live, from the data store. A past poll takes no votes.
 */
internal class PollEventsRepositoryReplayImpl(
    private val feedElementId: String,
    private val livestreamDetailsRepository: LivestreamDetailsRepository,
    private val pollInteractedDataStore: PollInteractedDataStore,
    private val livestreamEventsRepository: LivestreamReplayActionsRepository,
    private val livestreamLogger: LivestreamLogger,
) : PollEventsRepository {

    override suspend fun observeEvents(): Flow<PollEvent> {
        // Missing details, or details without polls, give an empty map, so each poll can then come
        // only from the data store.
        val polls = livestreamDetailsRepository.getLivestreamDetails(feedElementId)?.interactions.orEmpty()
            .filterIsInstance<Interaction.Poll>().associateBy { it.id }
        // Gives null for any action that is not a highlight or unhighlight of a poll entity.
        fun LivestreamReplayAction.poll(): Interaction.Poll? {
            val entity = when (this) {
                is LivestreamReplayAction.HighlightEntity -> entity
                is LivestreamReplayAction.UnhighlightEntity -> entity
                else -> null
            } as? LivestreamEntity.PollEntity ?: return null
            val voted = pollInteractedDataStore.getInteractedPoll(entity.id)
            val choice = voted?.options?.firstOrNull { it.isSelected }?.text
            // The poll from the details wins over the stored one, and its options are marked again
            // so only the stored choice is selected; none is selected when this device never
            // voted.
            val poll = polls[entity.id]?.let { poll -> poll.copy(options = poll.options.map { it.copy(isSelected = it.text == choice) }) }
            // When neither source has the poll, a warning is logged and the action is skipped.
            return (poll ?: voted)
                .also { if (it == null) livestreamLogger.w("Replay poll ${entity.id} is not in the livestream's details") }
        }
        return merge(
            livestreamEventsRepository.actionsFlow.mapNotNull { action ->
                val poll = action.poll() ?: return@mapNotNull null
                // Any poll action that is not a highlight is an unhighlight, so it ends the poll.
                if (action is LivestreamReplayAction.HighlightEntity) PollEvent.Poll.Launched(poll) else PollEvent.Poll.Ended(poll)
            },
            livestreamEventsRepository.actionsResetFlow.map { actions ->
                val last = actions.lastOrNull { it.poll() != null }
                // Only a highlight as the last poll action launches that poll again; an
                // unhighlight as the last poll action, or no poll action at all, resets to no poll
                // shown.
                PollEvent.Reset(if (last is LivestreamReplayAction.HighlightEntity) last.poll()?.let { PollEvent.Poll.Launched(it) } else null)
            },
        )
    }

    /**
     * Every vote is refused, and nothing is written to the data store.
     */
    override suspend fun pollInteract(id: String, selectedOption: String): SendPollInteractionResult =
        SendPollInteractionResult.Failed("A replay's poll takes no votes")
}
