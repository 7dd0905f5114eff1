/*
 * Runs an HttpRequest either by suspending or by blocking, and returns its RequestState.
 */
package com.zendevia.network.http

interface HttpClient {
    suspend fun execute(httpRequest: HttpRequest): RequestState
    fun executeBlocking(httpRequest: HttpRequest): RequestState

}
