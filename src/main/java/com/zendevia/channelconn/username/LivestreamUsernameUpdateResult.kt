/*
 * Models the outcome of a username update: Success holds the new nullable username, and Failure is
 * no connection, a time-out, or an unknown error with a text cause.
 */
package com.zendevia.channelconn.username

sealed interface LivestreamUsernameUpdateResult {

    data class Success(val newUsername: String?) : LivestreamUsernameUpdateResult

    sealed interface Failure : LivestreamUsernameUpdateResult {

        object NoConnection : Failure
        object TimeOut : Failure
        data class UnknownError(val cause: String) : Failure
    }
}
