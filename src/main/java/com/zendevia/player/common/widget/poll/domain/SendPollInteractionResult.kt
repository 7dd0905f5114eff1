/*
 * Outcome of sending a poll answer: already answered, success, or failure with a cause string.
 */
package com.zendevia.player.common.widget.poll.domain

internal sealed interface SendPollInteractionResult {

    object AlreadyAnswered : SendPollInteractionResult
    object Success : SendPollInteractionResult
    class Failed(val cause: String) : SendPollInteractionResult
}
