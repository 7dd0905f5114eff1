package com.zendevia.channelconn.internal

import com.zendevia.channelconn.LivestreamWebSocketConnectResult
import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.channelconn.LivestreamWebSocketDisconnectResult
import com.zendevia.channelconn.internal.username.UsernameStorage
import com.zendevia.network.websocket.WebSocketClient
import com.zendevia.network.websocket.WebSocketConnectResult
import com.zendevia.network.websocket.WebSocketDisconnectResult
import com.zendevia.network.websocket.WebSocketMessage
import com.zendevia.network.websocket.WebSocketSendMessageResult
import com.zendevia.storage.KeyValueStorage
import java.util.UUID

/**
 * The channel of one livestream for one embed instance ([instanceId]). It joins as the viewer
 * [uuid] with the stored chat username, serves the channel's messages to the data sources and
 * pushes theirs.
 */
class ChannelConnection(
    val instanceId: String,
    usernameStorage: UsernameStorage,
    private val coreWebSocketClientImpl: WebSocketClient,
) : ChannelConnectionDependencies, ChannelSender, LivestreamWebSocketController {

    /** Every message of the channel; the same flow under the names its readers use. */
    @JvmField
    val connectionFlow = ConnectionEventFlow(coreWebSocketClientImpl.messagesFlow, this)

    @JvmField
    val connectionEventFlow = connectionFlow

    override val eventFlow: ConnectionEventFlow
        get() = connectionFlow

    override val connectionEvents: ConnectionEventFlow
        get() = connectionFlow

    val storage: KeyValueStorage = usernameStorage.storage

    /** The viewer's id on the channel, kept in storage across sessions. */
    val uuid: String = storage.getString(UUID_KEY).ifBlank {
        UUID.randomUUID().toString().also { storage.setValue(UUID_KEY, it) }
    }

    /** The join params: the first join and every rejoin of the client send these. */
    val payloads = JoinPayload()

    override suspend fun connect(): LivestreamWebSocketConnectResult =
        when (val result = coreWebSocketClientImpl.connect(payloads.current)) {
            WebSocketConnectResult.Success,
            WebSocketConnectResult.AlreadyConnected -> LivestreamWebSocketConnectResult.Success
            WebSocketConnectResult.Failure.ConnectionTimeout -> LivestreamWebSocketConnectResult.Failure.ConnectionTimeout
            is WebSocketConnectResult.Failure.ConnectionError -> when {
                // A socket that could not open carries the throwable, a refused join the reply.
                result.error.throwable != null -> LivestreamWebSocketConnectResult.Failure.NoConnectionError
                result.error.payload != null -> LivestreamWebSocketConnectResult.Failure.ConnectionRejected(
                    result.error.payload?.get("reason") as? String
                )
                else -> LivestreamWebSocketConnectResult.Failure.UnknownConnectionError
            }
        }

    override fun disconnect(): LivestreamWebSocketDisconnectResult =
        when (coreWebSocketClientImpl.disconnect()) {
            WebSocketDisconnectResult.Success -> LivestreamWebSocketDisconnectResult.Success
            WebSocketDisconnectResult.Failure.NoConnection -> LivestreamWebSocketDisconnectResult.Failure.NoConnection
        }

    override suspend fun send(message: ChannelMessage): ChannelResponse =
        when (val result = coreWebSocketClientImpl.sendMessage(WebSocketMessage(message.event, message.payload, message.status))) {
            is WebSocketSendMessageResult.Success -> OkResponse(
                ChannelMessage(result.message.eventType, result.message.payload, result.message.status)
            )
            WebSocketSendMessageResult.Failure.NoConnection -> NoConnectionResponse
            WebSocketSendMessageResult.Failure.Timeout -> ResponseTimeOut
            is WebSocketSendMessageResult.Failure.WebSocketFailure -> ErrorResponse(
                result.error.payload?.get("reason")?.toString().orEmpty()
            )
        }

    /** Join params without their null values; an update also reaches a channel already joined. */
    inner class JoinPayload {
        var current: Map<String, Any> = mapOf(
            "uuid" to uuid,
            "username" to storage.getString(USERNAME_KEY).takeIf { it.isNotBlank() }
        ).withoutNulls()
            private set

        fun updatePayload(payload: Map<String, Any?>) {
            current = payload.withoutNulls()
            coreWebSocketClientImpl.updatePayload(current)
        }
    }

    private companion object {
        const val UUID_KEY = "chat_uuid"
        const val USERNAME_KEY = "chat_username"

        @Suppress("UNCHECKED_CAST")
        fun Map<String, Any?>.withoutNulls(): Map<String, Any> = filterValues { it != null } as Map<String, Any>
    }
}
