/*
 * A request ends as Success, carrying a string, or as Error, carrying an exception plus an
 * optional code (default -1) and message.
 */
package com.zendevia.network.http

sealed interface RequestState {
    data class Success(val value: String) : RequestState
    data class Error(
        val e: Exception,
        val code: Int = -1,
        val message: String = "",
    ) : RequestState
}
