/*
 * Converts the remote livestream details into the domain model. Each known remote interaction is
 * turned into its common Interaction counterpart, and every other entry is logged and left out,
 * keeping the order of the rest.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.mapper

import com.zendevia.common.Interaction
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model.LivestreamDetailsInteractionRemoteModel
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model.LivestreamDetailsRemoteModel
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetails
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger

/** Maps the remote details; an unknown interaction is logged and dropped. */
internal class LivestreamDetailMapper(private val logger: LivestreamLogger) {
    /**
     * A null interaction list gives no interactions. For a poll, a null tally counts as 0 and
     * total is the sum of the tallies: options tallied 3, null and 5 give tallies 3, 0 and 5 with
     * total 8. A null options list gives no options and a total of 0. A null emailRequired reads
     * as false.
     */
    fun map(remote: LivestreamDetailsRemoteModel): LivestreamDetails = LivestreamDetails(
        id = remote.id,
        interactions = remote.interactions.orEmpty().mapNotNull { interaction ->
            when (interaction) {
                is LivestreamDetailsInteractionRemoteModel.Poll -> Interaction.Poll(
                    id = interaction.id,
                    prompt = interaction.prompt,
                    options = interaction.options.orEmpty().map { Interaction.Poll.PollOption(it.text, tally = it.tally ?: 0) },
                    total = interaction.options.orEmpty().sumOf { it.tally ?: 0 },
                )
                is LivestreamDetailsInteractionRemoteModel.Question ->
                    Interaction.Question(interaction.id, interaction.prompt, interaction.emailRequired ?: false)
                // Returning null makes mapNotNull drop the entry. The warning names the livestream
                // id, because Unknown carries no fields of its own.
                LivestreamDetailsInteractionRemoteModel.Unknown -> {
                    logger.w("Unknown interaction of livestream ${remote.id}")
                    null
                }
            }
        },
    )
}
