/*
 * Keeps a feed's livestreams current over their channel connections. subscribe passes each new
 * livestream id to follow. follow starts collecting that id's status events from the DI scope,
 * waits for the network, then connects the id's channel controller. Each event becomes one or two
 * messages on messages. An id is followed at most once for the life of the service.
 */
package com.zendevia.feed.websocket

import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.feed.FeedLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Follows the livestreams of a feed live: joins the light channel (`live_stream_light:<id>`) of
 * each one, through the channel connection that the scope [scopeId] makes for its feedElementId,
 * and turns the channel's status events into [messages].
 */
internal class FeedWebSocketService(
    scopeId: String,
    private val networkMonitor: NetworkMonitor,
    private val logger: FeedLogger,
) : ScopeComponent {
    override val scope: DiScope = EmptyScope()
    /**
     * SupervisorJob keeps one livestream's failing coroutine from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Entries are only added, never removed, and are guarded by locking on the set itself.
     */
    private val followed = mutableSetOf<String>()
    /**
     * There is no replay, so messages emitted while nothing collects are not kept. The 64 extra
     * slots let emit return at once while collectors lag.
     */
    private val _messages = MutableSharedFlow<FeedWebSocketMessage>(extraBufferCapacity = 64)

    /** Status and provider payload changes of the livestreams followed. */
    val messages: SharedFlow<FeedWebSocketMessage> = _messages

    init {
        bindDi(scopeId)
    }

    /** Joins the channel of each livestream in [feedElements] that is not followed yet. */
    fun subscribe(feedElements: List<FeedElement>) {
        // Only Streamable elements count. add returns false for an id already present, so checking
        // and inserting under one lock stops two calls from both launching follow for the same id.
        feedElements.filterIsInstance<Streamable>().forEach { streamable ->
            if (synchronized(followed) { followed.add(streamable.id) }) {
                // follow runs in its own coroutine, so subscribe returns at once even while the
                // network is down.
                coroutineScope.launch { follow(streamable.id) }
            }
        }
    }

    private suspend fun follow(livestreamId: String) {
        val parameters = parametersOf(DiParameter(livestreamId, "feedElementId"))
        val statusSource = scope.provide(createKey("", LivestreamStatusDataSource::class.java), parameters)!!
        // UNDISPATCHED starts the collection before the network wait and connect below run, so
        // events from the connect on can reach the collector.
        coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
            statusSource.statusEventFlow.filterNotNull().collect { event ->
                event.toMessages(livestreamId).forEach { _messages.emit(it) }
            }
        }
        // This suspends until the network is reported available, and it returns at once if the
        // network is already up.
        networkMonitor.networkAvailableStateFlow.first { it }
        val result = scope.provide(createKey("", LivestreamWebSocketController::class.java), parameters)!!.connect()
        logger.d { "Channel of livestream $livestreamId: $result" }
    }

    /**
     * A payload update comes before the status, and only when a payload exists. For example,
     * Paused with a payload gives UpdatePayload then UpdateStatus(PAUSED), and Paused without one
     * gives only the status.
     */
    private fun LivestreamStatusEvent.toMessages(id: String): List<FeedWebSocketMessage> = when (this) {
        is LivestreamStatusEvent.Activated -> listOfNotNull(
            payload?.let { FeedWebSocketMessage.UpdatePayload(id, it) },
            FeedWebSocketMessage.UpdateStatus(id, LivestreamStatus.ACTIVE, null)
        )
        is LivestreamStatusEvent.Paused -> listOfNotNull(
            payload?.let { FeedWebSocketMessage.UpdatePayload(id, it) },
            FeedWebSocketMessage.UpdateStatus(id, LivestreamStatus.PAUSED, null)
        )
        LivestreamStatusEvent.Idle -> listOf(FeedWebSocketMessage.UpdateStatus(id, LivestreamStatus.IDLE, null))
        LivestreamStatusEvent.Resume -> listOf(FeedWebSocketMessage.UpdateStatus(id, LivestreamStatus.ACTIVE, null))
        // The replay changes, the status stays.
        is LivestreamStatusEvent.UpdateLivestream ->
            listOf(FeedWebSocketMessage.UpdateStatus(id, null, replay(replayUrl, replaySkipsTo)))
        is LivestreamStatusEvent.CompleteLivestream ->
            listOf(FeedWebSocketMessage.UpdateStatus(id, LivestreamStatus.COMPLETED, replay(replayUrl, replaySkipsTo)))
    }

    /**
     * A replay needs a URL. With a null url the message carries no replay, whatever skipsTo is.
     */
    private fun replay(url: String?, skipsTo: Int?) = url?.let { LivestreamReplay(it, skipsTo) }
}
