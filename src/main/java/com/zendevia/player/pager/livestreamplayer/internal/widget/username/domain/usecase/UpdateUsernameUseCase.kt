/*
 * Rejects a blank username, trims the rest, sends it to the repository and turns the repository's
 * outcome into this use case's own Result. Each step is logged with the livestream id as a prefix.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.usecase

import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UpdateUsernameResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository

internal class UpdateUsernameUseCase(
    private val livestreamId: String,
    private val usernameRepository: UsernameRepository,
    private val logger: LivestreamLogger
) {
    suspend operator fun invoke(newUsername: String): Result {
        logger.i("$livestreamId - Updating username - $newUsername")

        // Whitespace-only input such as "   " counts as blank, so it returns EmptyUsernameError
        // and the repository is never called.
        if (newUsername.isBlank()) {
            return Result.Failed.EmptyUsernameError
        }

        // Only the trimmed value is sent, so "  ana " is stored as "ana".
        val trimmedUsername = newUsername.trim()
        val result = usernameRepository.updateUsername(username = trimmedUsername)

        return when (result) {
            is UpdateUsernameResult.Failed -> {
                // The repository's cause string is logged and also passed on as the ServerError
                // message.
                logger.e("$livestreamId - Error updating username - ${result.cause}")
                Result.Failed.ServerError(result.cause)
            }

            UpdateUsernameResult.Success -> {
                logger.v("$livestreamId - Username updated")
                Result.Success
            }
        }
    }

    sealed interface Result {
        sealed interface Failed : Result {
            data class ServerError(val errorMessage: String) : Failed

            object EmptyUsernameError : Failed
        }

        object Success : Result
    }
}
