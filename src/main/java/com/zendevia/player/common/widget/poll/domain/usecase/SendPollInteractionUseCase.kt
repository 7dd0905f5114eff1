/*
 * Sends a selected poll option through the repository and logs the attempt, tagged with the feed
 * element id. It then maps the repository outcome onto its own Result type and logs failures as
 * errors.
 */
package com.zendevia.player.common.widget.poll.domain.usecase

import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult

internal class SendPollInteractionUseCase(
    private val feedElementId: String,
    private val pollEventsRepository: PollEventsRepository,
    private val logger: PlayerLogger
) {

    suspend operator fun invoke(
        id: String,
        selectedOption: String
    ): Result {
        logger.d("$feedElementId - Sending poll interaction - id: $id - selected option: $selectedOption")

        // The when is exhaustive over the sealed repository result, so a new result subtype will
        // not compile here until it is mapped.
        return when (val result = pollEventsRepository.pollInteract(id, selectedOption)) {
            SendPollInteractionResult.AlreadyAnswered -> Result.AlreadyAnswered
            SendPollInteractionResult.Success -> Result.Success
            is SendPollInteractionResult.Failed -> {
                logger.e("$feedElementId - Error sending poll interaction - ${result.cause}")
                Result.Failed(result.cause)
            }
        }
    }

    sealed interface Result {
        object AlreadyAnswered : Result
        object Success : Result
        data class Failed(val cause: String?) : Result
    }
}
