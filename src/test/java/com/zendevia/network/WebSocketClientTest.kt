/*
 * Checks the chat web socket client against the stub server. It covers connecting, a repeated
 * connect, disconnecting twice, reconnecting, and a burst of fifty chat messages that one client
 * sends and another hears in order. Every client joins the same livestream topic through
 * WebSocketClientFactory. The chat helper subscribes the listener before anything is sent, then
 * sends all texts concurrently. It checks each send's echoed text before waiting for the heard
 * list. A 20-second timeout turns a lost message into a failure instead of a hang.
 */
package com.zendevia.network

import com.zendevia.network.websocket.WebSocketClient
import com.zendevia.network.websocket.WebSocketClientFactory
import com.zendevia.network.websocket.WebSocketConfig
import com.zendevia.network.websocket.WebSocketConnectResult
import com.zendevia.network.websocket.WebSocketDisconnectResult
import com.zendevia.network.websocket.WebSocketMessage
import com.zendevia.network.websocket.WebSocketSendMessageResult
import com.zendevia.stubserver.StubServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebSocketClientTest {
    private val server = StubServer().start()

    @After
    fun stop() = server.close()

    private fun client(topic: String = "live_stream:ls-cooking-live"): WebSocketClient =
        WebSocketClientFactory.create(WebSocketConfig("embed-1", server.webSocketUrl, isLightClient = false), topic)

    /** Sends each text as a chat message from [from] while [to] listens; returns what [to] heard, in order. */
    private suspend fun chat(from: WebSocketClient, to: WebSocketClient, vararg texts: String): List<Any?> = coroutineScope {
        // UNDISPATCHED runs the collector up to its first suspension at once, so it is listening
        // before the first send and misses nothing.
        val heard = async(start = CoroutineStart.UNDISPATCHED) {
            // Only events of type message count, each reduced to a username and text pair, and
            // collection ends after as many as were sent.
            to.messagesFlow.filter { it.eventType == "message" }.map { it.payload["username"] to it.payload["text"] }
                .take(texts.size).toList()
        }
        // All pushed at once, so the answers arrive as a burst.
        val sent = texts.mapIndexed { i, text ->
            async(start = CoroutineStart.UNDISPATCHED) {
                // The index gives each message a distinct message_id: m0, m1 and so on.
                from.sendMessage(WebSocketMessage("message", mapOf("text" to text, "message_id" to "m$i")))
            }
        }.awaitAll()
        // A successful send returns the server's message, whose payload nests the sent message
        // map. awaitAll keeps the order of sends, so the texts must match the input order.
        assertEquals(texts.toList(), sent.map { ((it as WebSocketSendMessageResult.Success).message.payload["message"] as Map<*, *>)["text"] })
        heard.await()
    }

    @Test
    fun viewersJoinChatAndKeepHearingAfterAReconnect() = runBlocking {
        withTimeout(20_000) {
            val ann = client()
            val bob = client()
            assertEquals(WebSocketConnectResult.Success, ann.connect(mapOf("uuid" to "a", "username" to "ann")))
            assertEquals(WebSocketConnectResult.Success, bob.connect(mapOf("uuid" to "b", "username" to "bob")))
            // A second connect on a client that is already connected is answered with
            // AlreadyConnected.
            assertEquals(WebSocketConnectResult.AlreadyConnected, bob.connect(mapOf("uuid" to "b", "username" to "bob")))

            assertEquals(WebSocketDisconnectResult.Success, ann.disconnect())
            // The second disconnect finds no open connection and fails with NoConnection.
            assertEquals(WebSocketDisconnectResult.Failure.NoConnection, ann.disconnect())
            assertEquals(WebSocketConnectResult.Success, ann.connect(mapOf("uuid" to "a", "username" to "ann")))
            val texts = (1..50).map { "line $it" }
            // ann is the reconnected client, so this shows it still hears all fifty lines after
            // reconnecting, each tagged with bob's username.
            assertEquals(texts.map { "bob" to it }, chat(bob, ann, *texts.toTypedArray()))
        }
    }

}
