/*
 * Outcome of questionInteract: Success, or a Failure that is NoConnection, TimeOut, or
 * UnknownError carrying a cause string.
 */
package com.zendevia.channelconn.question

sealed interface LivestreamQuestionInteractResult {

    object Success : LivestreamQuestionInteractResult

    sealed interface Failure : LivestreamQuestionInteractResult {
        object NoConnection : Failure
        data class UnknownError(val cause: String) : Failure
        object TimeOut : Failure
    }
}
