/*
 * Sends log messages aimed at the remote target to an HTTP endpoint as "sdk_log" events. The
 * filter admits only LogTarget.REMOTE. For each admitted message, appendLog maps the level to a
 * Severity, then starts a coroutine on the shared scope. That coroutine checks the tracking
 * filter, adds the enricher's properties, builds an authenticated request with the client id and
 * hands it to executeRequest, which only writes the outcome to the debug writer.
 */
package com.zendevia.remotelogger.internal

import com.zendevia.authentication.Authenticator
import com.zendevia.logger.LogAppender
import com.zendevia.logger.LogFilter
import com.zendevia.logger.LogLevel
import com.zendevia.logger.LogTarget
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.remotelogger.Severity
import com.zendevia.remotelogger.internal.log.RemoteLogWriter
import com.zendevia.tracking.filter.TrackingFilter
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class RemoteLogAppender(
    internal val trackingFilter: TrackingFilter,
    internal val enricher: EventAttributes,
    internal val clientId: String,
    internal val authenticator: Authenticator,
    private val httpClient: HttpClient,
    private val logger: RemoteLogWriter,
) : LogAppender {
    /**
     * Level, tag and throwable are ignored here; only the target decides whether this appender
     * receives a message.
     */
    override val filter: LogFilter = LogFilter(::isRemoteTarget)

    override fun appendLog(
        logLevel: LogLevel,
        tag: String?,
        message: String,
        throwable: Throwable?,
    ) {
        // Six levels fold into three severities: for example DEBUG becomes INFO and ASSERT becomes
        // CRITICAL.
        val type = when (logLevel) {
            LogLevel.VERBOSE,
            LogLevel.DEBUG,
            LogLevel.INFO,
            -> Severity.INFO
            LogLevel.WARN -> Severity.WARNING
            LogLevel.ERROR,
            LogLevel.ASSERT,
            -> Severity.CRITICAL
        }
        // appendLog returns at once; the drop check, enrichment and network call all run later,
        // and the tag and throwable are never part of the sent event.
        scope.launch {
            val eventName = "sdk_log"
            if (trackingFilter.shouldDrop(eventName)) return@launch

            val rawAttributes = JSONObject().apply {
                put("severity", type.value)
                put("message", message)
            }

            val enrichedAttributes = enricher.buildEventProperties(rawAttributes)
            val authenticatedRequest =
                buildAuthenticatedRequest(authenticator, clientId, eventName, enrichedAttributes)

            executeRequest(authenticatedRequest)
        }
    }

    private fun isRemoteTarget(
        target: LogTarget,
        level: LogLevel,
        tag: String?,
        throwable: Throwable?,
    ): Boolean {
        return target == LogTarget.REMOTE
    }

    /**
     * Failures are not retried or rethrown, and successes return nothing; either outcome only
     * yields a debug line with the request's final URL.
     */
    internal suspend fun executeRequest(request: HttpRequest) {
        when (val result = httpClient.execute(request)) {
            is RequestState.Error -> {
                logger.d { "Remote logger error -> ${result.message} ${request.getFinalUrl("")}" }
            }

            is RequestState.Success -> {
                logger.d { "Remote logger successful -> ${result.value} ${request.getFinalUrl("")}" }
            }
        }
    }
}
