/*
 * Builds the success log text only when invoked, from the returned value and the request's final
 * URL.
 */
package com.zendevia.remotelogger.internal

import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState

internal class RemoteLoggerSuccessMessage(
    private val success: RequestState.Success,
    private val request: HttpRequest,
) : () -> String {
    override fun invoke(): String = "Remote logger successful -> ${success.value} ${request.getFinalUrl("")}"
}
