package com.zendevia.datatracking.internal.sender

import com.zendevia.authentication.Authenticator
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.internal.request.AnonymousEventRequest
import com.zendevia.logger.LogWriter
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.tracking.filter.TrackingFilter

/**
 * Sends each request of an event as a GET to its address with its properties as the query. The
 * tracking filter may drop a request by its event name unless the request is functional. The
 * SDK's own hosts get the token headers; third-party VAST pixels get none.
 */
internal class EventSender(
    private val client: HttpClient,
    private val logWriter: LogWriter,
    private val authenticator: Authenticator,
    private val trackingFilter: TrackingFilter,
) {
    suspend fun send(event: TrackingEvent) {
        for (request in event.requests) {
            if (!request.isFunctional && trackingFilter.shouldDrop(request.eventName)) continue
            val headers =
                if (request is AnonymousEventRequest) emptyMap() else authenticator.getRefreshedToken().buildHeaders()
            @Suppress("UNCHECKED_CAST")
            val httpRequest = HttpRequest.Builder("")
                .fullUrl(request.fullWebAddress)
                .queryParameters(request.eventProperties.filterValues { it != null } as Map<String, Any>)
                .headers(headers)
                .useCache(false)
                .build()
            val state = client.execute(httpRequest)
            if (state is RequestState.Error) {
                logWriter.w(e = state.e) { "Tracking ${request.eventName} failed: ${state.code} ${state.message}" }
            }
        }
    }
}
