/*
 * Builds the error log text only when invoked, from the error message and the request's final URL.
 */
package com.zendevia.remotelogger.internal

import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState

internal class RemoteLoggerErrorMessage(
    private val error: RequestState.Error,
    private val request: HttpRequest,
) : () -> String {
    override fun invoke(): String = "Remote logger error -> ${error.message} ${request.getFinalUrl("")}"
}
