/*
 * Opens one shared Phoenix socket and turns its callbacks into a suspending connect result, a
 * stream of incoming messages and close notifications. Under a mutex, connect either returns the
 * socket that is already connected or builds a new one and suspends until it opens or fails. Once
 * the socket opens, incoming messages go into the shared flow read through messageFlow, and a
 * close calls every registered close listener. A failure becomes a Failed response carrying the
 * throwable and any response body.
 */
package com.zendevia.network.websocket.internal.connector

import android.util.Log

import com.zendevia.network.websocket.WebSocketConfig
import com.zendevia.network.websocket.WebSocketError
import com.zendevia.network.websocket.WebSocketMessage

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import okhttp3.Response

import org.phoenixframework.Message
import org.phoenixframework.Socket

import kotlin.coroutines.resume

internal class WebSocketConnector(
    private val webSocketConfig: WebSocketConfig
) {

    /**
     * Last socket built by connect. It is reused only while it reports itself connected, and is
     * replaced otherwise.
     */
    private var ws: Socket? = null

    internal val closeListeners: MutableSet<WebSocketCloseListener> = mutableSetOf()
    /**
     * tryEmit never suspends here. With one extra slot and DROP_OLDEST, a slow collector loses the
     * oldest unread message. With no collectors a message is simply dropped, since replay is 0.
     */
    internal val _messageFlow = MutableSharedFlow<WebSocketMessage>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Serialises connect so concurrent callers wait. The next caller then finds ws connected and
     * gets the same socket instead of opening another.
     */
    private val mutex = Mutex()

    fun addCloseListener(closeListener: WebSocketCloseListener) {
        closeListeners.add(closeListener)
    }

    suspend fun connect(): WebSocketConnectionResponse = mutex.withLock {
        val currentWs = ws
        if (currentWs != null && currentWs.isConnected) {
            WebSocketConnectionResponse.Connected(currentWs)
        } else {
            suspendCancellableCoroutine<WebSocketConnectionResponse> { continuation ->
                Socket(webSocketConfig.webSocketBaseUrl).let { socket ->

                    socket.logger = { log(it) }

                    socket.onError { throwable: Throwable, response: Response? ->
                        val websocketConnectionResponse =
                            createWebSocketConnectionResponseFailed(
                                response = response,
                                throwable = throwable
                            )
                        continuation.resume(websocketConnectionResponse)
                        socket.removeAllCallbacks()
                        socket.disconnect()
                    }

                    socket.onOpen {
                        continuation.resume(
                            WebSocketConnectionResponse.Connected(
                                socket = socket
                            )
                        )
                        // Clears the handshake error and open handlers so they cannot resume the
                        // continuation a second time. It then installs the long-lived message and
                        // close handlers.
                        socket.removeAllCallbacks()

                        socket.onMessage { message: Message ->
                            _messageFlow.tryEmit(
                                WebSocketMessage(
                                    message.event,
                                    message.payload,
                                    message.status
                                )
                            )
                        }

                        socket.onClose {
                            closeListeners.forEach { closeListener ->
                                closeListener.onWebSocketClosed()
                            }
                        }
                    }

                    socket.connect()
                    // Stored before the handshake ends. The mutex stays held until the
                    // continuation resumes, so no other connect call sees this socket half-open.
                    ws = socket
                }
            }
        }
    }

    internal fun createWebSocketConnectionResponseFailed(
        response: Response?,
        throwable: Throwable?
    ): WebSocketConnectionResponse.Failed {
        // errorBody is null when the error came without an HTTP response. Otherwise the body is
        // read out as a string here.
        return WebSocketConnectionResponse.Failed(
            WebSocketError(
                id = "",
                status = "",
                title = "",
                details = emptyMap(),
                throwable = throwable,
                errorBody = response?.body?.string()
            )
        )
    }

    internal fun log(message: String) {
        // Writes to Logcat only when the config's debug flag is set.
        if (webSocketConfig.isDebug) {
            Log.i(TAG, message)
        }
    }

    companion object {
        private const val TAG = "Phoenix socket"
    }

    /**
     * Read-only view of _messageFlow for collectors. Messages reach it only after a socket has
     * opened and its onMessage handler is installed.
     */
    val messageFlow: Flow<WebSocketMessage> =
        _messageFlow
}
