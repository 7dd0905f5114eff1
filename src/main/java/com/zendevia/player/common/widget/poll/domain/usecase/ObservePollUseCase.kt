/*
 * Passes the repository's poll event flow straight through to callers and adds no filtering,
 * mapping or buffering of its own.
 */
package com.zendevia.player.common.widget.poll.domain.usecase

import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.flow.Flow

internal class ObservePollUseCase(
    private val pollEventsRepository: PollEventsRepository
) {

    suspend operator fun invoke(): Flow<PollEvent> =
        pollEventsRepository.observeEvents()
}
