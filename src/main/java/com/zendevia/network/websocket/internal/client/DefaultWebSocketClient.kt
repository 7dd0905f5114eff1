package com.zendevia.network.websocket.internal.client

import com.zendevia.network.websocket.WebSocketClient
import com.zendevia.network.websocket.WebSocketConnectResult
import com.zendevia.network.websocket.WebSocketDisconnectResult
import com.zendevia.network.websocket.WebSocketError
import com.zendevia.network.websocket.WebSocketMessage
import com.zendevia.network.websocket.WebSocketSendMessageResult
import com.zendevia.network.websocket.WebSocketUpdatePayloadResult
import com.zendevia.network.websocket.internal.client.model.Subscription
import com.zendevia.network.websocket.internal.connector.WebSocketConnectionResponse
import com.zendevia.network.websocket.internal.connector.WebSocketConnector
import java.net.SocketException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.phoenixframework.Message
import org.phoenixframework.Socket

internal class DefaultWebSocketClient(
    private val channelName: String,
    private val connector: WebSocketConnector
) : WebSocketClient {

    companion object {
        private const val SUBSCRIPTION_FAILED_STATUS_TEXT =
            "Socket was connected but couldn't subscribe to the topic!"
        private const val SUBSCRIPTION_TIMEOUT_MILLIS = 10_000L

        private const val OK = "ok"
        private const val ERROR = "error"
        private const val TIMEOUT = "timeout"
    }

    private var subscription: Subscription? = null

    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    private val _messagesFlow = MutableSharedFlow<WebSocketMessage>()

    private val mutex = Mutex()

    override val messagesFlow: Flow<WebSocketMessage>
        get() = _messagesFlow

    override suspend fun connect(payload: Map<String, Any>): WebSocketConnectResult {
        // A quick check outside the lock; when already subscribed, the stored payload is replaced
        // with the new one.
        if (isSubscribed(payload)) return WebSocketConnectResult.AlreadyConnected
        return when (val response = connector.connect()) {
            is WebSocketConnectionResponse.Failed -> {
                WebSocketConnectResult.Failure.ConnectionError(response.error)
            }

            is WebSocketConnectionResponse.Connected -> {
                subscribe(
                    response.socket,
                    channelName,
                    payload
                )
            }
        }
    }

    override fun disconnect(): WebSocketDisconnectResult {
        subscription?.let {
            it.channel.leave()
            subscription = null
            // Cancelling ioScope's children stops message emissions that are still pending; the
            // scope itself stays usable, so a later connect still delivers messages.
            ioScope.coroutineContext.cancelChildren()
            return WebSocketDisconnectResult.Success
        }

        return WebSocketDisconnectResult.Failure.NoConnection
    }

    override fun updatePayload(payload: Map<String, Any>?): WebSocketUpdatePayloadResult {
        // With a null payload this only reports whether a subscription exists and changes nothing.
        return if (isSubscribed(payload)) {
            WebSocketUpdatePayloadResult.Success
        } else {
            WebSocketUpdatePayloadResult.Failure.NoConnection
        }
    }

    override suspend fun sendMessage(webSocketMessage: WebSocketMessage): WebSocketSendMessageResult {
        // A local copy, so a disconnect that clears the field does not affect this send.
        val subscription = subscription ?: return WebSocketSendMessageResult.Failure.NoConnection
        return pushMessage(
            subscription = subscription,
            webSocketMessage = webSocketMessage
        )
    }

    //Checks if subscribed to a channel, it updates the payload if given
    private fun isSubscribed(payload: Map<String, Any>? = null): Boolean {
        subscription?.let { currentSubscription ->
            payload?.let { updatePayload(currentSubscription, it) }
            return true
        }
        return false
    }

    private fun updatePayload(subscription: Subscription, payload: Map<String, Any>) {
        // Maps are compared by content, so an equal payload leaves the stored one untouched.
        if (payload != subscription.payload) subscription.payload = payload
    }

    //Joins a Channel for the given topic and subscribes to the messages, updates the subscription field
    @Suppress("TooGenericExceptionCaught")
    private suspend fun joinChannel(
        socket: Socket,
        topic: String,
        payload: Map<String, Any>
    ): WebSocketConnectResult =
        suspendCancellableCoroutine { continuation ->
            val channel = socket.channel(topic, payload)
            // When the wait is cancelled, the channel is left so it does not stay attached to the
            // socket.
            continuation.invokeOnCancellation { channel.leave() }

            channel.onMessage {
                // emit on a MutableSharedFlow with no buffer suspends until subscribers take the
                // message, so it runs in ioScope rather than blocking the socket callback; with no
                // subscribers it is dropped. ioScope runs one coroutine at a time, so messages
                // keep their order. Replies to pushes go only to their sender (pushMessage); the
                // flow's phx_reply is the join reply, which readers take as the channel's state.
                if (it.event != "phx_reply" || it.ref == it.joinRef) ioScope.launch {
                    _messagesFlow.emit(it.toWebSocketMessage())
                }
                // Returns the message unchanged.
                it
            }

            channel.join()
                .receive(OK) { // Successfully joined  the channel
                    // A repeated "ok" reply, for example after a rejoin, finds the subscription
                    // already set and returns, because resuming the continuation a second time
                    // would throw.
                    if (subscription != null) return@receive // "Join" notification already received
                    // A reply that arrives after the wait was cancelled does not set the subscription.
                    if (!continuation.isActive) return@receive
                    subscription = Subscription(channel)
                    continuation.resume(WebSocketConnectResult.Success)
                }
                .receive(ERROR) {
                    // An error reply after a successful join must not resume the continuation
                    // again, which would throw.
                    if (subscription != null) return@receive // "Join" notification already received
                    continuation.resume(
                        WebSocketConnectResult.Failure.ConnectionError(
                            WebSocketError(
                                event = it.event,
                                status = it.status,
                                joinRef = it.joinRef,
                                payload = it.payload,
                                cause = SocketException(
                                    SUBSCRIPTION_FAILED_STATUS_TEXT
                                )
                            )
                        )
                    )
                    // Leaves the channel after a failed join so it does not stay attached to the
                    // socket.
                    channel.leave()
                }
        }

    private suspend fun pushMessage(
        subscription: Subscription,
        webSocketMessage: WebSocketMessage
    ): WebSocketSendMessageResult =
        suspendCancellableCoroutine { continuation ->
            val socketMessage = subscription.channel.push(
                event = webSocketMessage.eventType,
                payload = webSocketMessage.payload
            )

            socketMessage
                .receive(TIMEOUT) {
                    // Whichever of timeout, ok or error arrives first decides the result.
                    continuation.safeResume { WebSocketSendMessageResult.Failure.Timeout }
                }.receive(OK) { message ->
                    continuation.safeResume {
                        WebSocketSendMessageResult.Success(message.toWebSocketMessage())
                    }
                }.receive(ERROR) { message ->
                    val error = WebSocketError(
                        event = message.event,
                        status = message.status,
                        joinRef = message.joinRef,
                        payload = message.payload
                    )
                    continuation.safeResume {
                        WebSocketSendMessageResult.Failure.WebSocketFailure(error)
                    }
                }
        }

    private fun <T> CancellableContinuation<T>.safeResume(block: () -> T) {
        // isActive is false once the continuation has been resumed or cancelled, so later replies
        // are dropped instead of throwing.
        if (isActive) resume(block())
    }

    //Subscribes for the specified topic
    @Suppress("TooGenericExceptionCaught")
    private suspend fun subscribe(
        socket: Socket,
        topic: String,
        payload: Map<String, Any>
    ): WebSocketConnectResult {
        // The mutex serializes concurrent connects; the second caller re-checks inside the lock,
        // so only one channel is joined.
        return mutex.withLock {
            if (isSubscribed(payload)) return@withLock WebSocketConnectResult.AlreadyConnected
            // If no join reply arrives within 10_000 ms, joinChannel is cancelled, null is
            // returned and it becomes ConnectionTimeout.
            withTimeoutOrNull(SUBSCRIPTION_TIMEOUT_MILLIS) {
                joinChannel(socket, topic, payload)
            } ?: WebSocketConnectResult.Failure.ConnectionTimeout
        }
    }

    //region PhoenixMessage extensionFunctions
    private fun Message.toWebSocketMessage() = WebSocketMessage(
        eventType = this.event,
        payload = this.payload,
        status = this.status
    )
    //endregion
}
