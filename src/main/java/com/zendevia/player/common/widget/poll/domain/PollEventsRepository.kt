/*
 * Abstracts where poll events come from and how a chosen option is sent, returning a three-way
 * outcome.
 */
package com.zendevia.player.common.widget.poll.domain

import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.flow.Flow

internal interface PollEventsRepository {

    suspend fun observeEvents(): Flow<PollEvent>
    suspend fun pollInteract(id: String, selectedOption: String): SendPollInteractionResult
}
