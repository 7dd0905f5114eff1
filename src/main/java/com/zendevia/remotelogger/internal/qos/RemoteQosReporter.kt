/*
 * Sends quality-of-service events to an HTTP endpoint. report starts a coroutine on the shared
 * scope, and that coroutine first drops the event if the tracking filter rejects its name.
 * Otherwise it builds a JSON object holding the fields every QosLog carries plus the fields of its
 * concrete subtype, then passes it through the enricher. It wraps the result in a request
 * authenticated with the client id and hands that to sendReport, which logs the outcome at debug
 * level.
 */
package com.zendevia.remotelogger.internal.qos

import com.zendevia.authentication.Authenticator
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.remotelogger.internal.EventAttributes
import com.zendevia.remotelogger.internal.buildAuthenticatedRequest
import com.zendevia.remotelogger.internal.qos.log.QosLogWriter
import com.zendevia.remotelogger.internal.scope
import com.zendevia.remotelogger.qos.LivestreamPlayerError
import com.zendevia.remotelogger.qos.PlayerBufferRatio
import com.zendevia.remotelogger.qos.PlayerResolution
import com.zendevia.remotelogger.qos.QosLog
import com.zendevia.remotelogger.qos.QosReporter
import com.zendevia.remotelogger.qos.VideoStartupTime
import com.zendevia.remotelogger.qos.WebSocketConnected
import com.zendevia.remotelogger.qos.WebSocketDisconnected
import com.zendevia.tracking.filter.TrackingFilter
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class RemoteQosReporter(
    private val trackingFilter: TrackingFilter,
    private val enricher: EventAttributes,
    private val clientId: String,
    private val authenticator: Authenticator,
    private val httpClient: HttpClient,
    private val logger: QosLogWriter,
) : QosReporter {

    override fun report(log: QosLog) {
        scope.launch {
            // The check uses each log's own event name, so individual QoS event types can be
            // dropped separately.
            if (trackingFilter.shouldDrop(log.eventName)) return@launch

            val rawAttributes = JSONObject().apply {
                put("severity", log.severity.value)
                put("elapsed_time", log.elapsedTimeInMillis)
                put("is_active", log.isActive)
                // The enum constant's name is sent as a string.
                put("live_stream_status", log.liveStreamStatus.name)
                put("_live_stream_id", log.liveStreamId)
                put("provider", log.provider)
                put("live_stream_sdk_version", log.liveStreamSdkVersion)
                put("category", log.category)

                // Each branch adds keys belonging to one subtype only; for example, a
                // PlayerResolution also carries video_width, video_height and bitrate on top of
                // the common fields.
                when (log) {
                    is VideoStartupTime -> {
                        put("startup_seconds", log.startupSeconds)
                    }

                    is PlayerResolution -> {
                        put("video_width", log.width)
                        put("video_height", log.height)
                        put("bitrate", log.bitrate)
                    }

                    is PlayerBufferRatio -> {
                        put("time_spent_buffering", log.totalTimeSpentBuffering)
                    }

                    is WebSocketConnected -> {
                        // Connect and disconnect events share the phoenix_sdk_version key, and
                        // only disconnect adds user_triggered.
                        put("phoenix_sdk_version", log.phoenixSdkVersion)
                    }

                    is WebSocketDisconnected -> {
                        put("phoenix_sdk_version", log.phoenixSdkVersion)
                        put("user_triggered", log.userTriggered)
                    }

                    is LivestreamPlayerError -> {
                        put("error_code", log.errorCode)
                        put("error_message", log.errorMessage)
                    }
                }
            }

            // Enrichment runs after the subtype fields are added, so it receives the complete
            // attribute set.
            val enrichedAttributes = enricher.buildEventProperties(rawAttributes)
            val authenticatedRequest =
                buildAuthenticatedRequest(authenticator, clientId, log.eventName, enrichedAttributes)

            sendReport(authenticatedRequest)
        }
    }

    /**
     * Errors end in a single debug line; nothing is retried or passed back, since report has
     * already returned to its caller.
     */
    private suspend fun sendReport(request: HttpRequest) {
        when (val state = httpClient.execute(request)) {
            is RequestState.Error -> {
                logger.d(message = "QOS reporter error -> ${state.message} ${request.getFinalUrl("")}")
            }

            is RequestState.Success -> {
                logger.d(message = "QOS reporter successful -> ${state.value} ${request.getFinalUrl("")}")
            }
        }
    }
}
