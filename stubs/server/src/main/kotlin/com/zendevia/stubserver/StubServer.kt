// Stand-in of the video platform's API server (not the real platform): one local server for the
// SDK's HTTP calls, GraphQL and Phoenix websocket, answering from the data files it ships.
package com.zendevia.stubserver

import java.io.Closeable
import java.io.IOException
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * The stand-in server: [http] routes HTTP calls, [channels] serves the Phoenix websocket at
 * /socket/websocket. [start] binds 127.0.0.1 on [port] (0: a free one); the SDK gets [baseUrl] and
 * [webSocketUrl] through its settings. Each area adds its endpoints in [installEndpoints].
 */
class StubServer : Closeable {
    val data = DataFiles()
    val http = HttpRoutes()
    val channels = PhoenixChannels()
    val tracking = TrackingEndpoints()
    /** The livestream channels; [LivestreamChannel.host] drives the host side. */
    val livestreams = LivestreamChannel(data, channels, { baseUrl })
    val diagnostics = DiagnosticsEndpoint()
    /** The polls and questions of the videos, with the votes and answers recorded. */
    val interactions = InteractionsEndpoint(data)
    private val server = MockWebServer()

    init {
        installEndpoints()
    }

    private fun installEndpoints() {
        TokenEndpoint(data).install(http)
        FeatureFlagsEndpoint(data).install(http)
        GraphQlEndpoint(data).also { FeedQueries(data, livestreams) { baseUrl }.install(it, http) }.install(http)
        livestreams.install(http)
        tracking.install(http)
        EnvironmentSettingsEndpoint(data).install(http)
        diagnostics.install(http)
        AdsEndpoint(data).install(http)
        MediaEndpoint(data).install(http)
        interactions.install(http)
        ReplayEndpoints(data, livestreams).install(http)
    }

    fun start(port: Int = 0): StubServer = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.requestUrl?.encodedPath == WEB_SOCKET_PATH) channels.upgrade(request)
                else http.dispatch(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    /** e.g. http://127.0.0.1:41234, without a trailing slash. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.port}"

    val webSocketUrl: String
        get() = "ws://127.0.0.1:${server.port}$WEB_SOCKET_PATH"

    /**
     * Stops serving: the listening socket and every open connection close. A call still being
     * answered then may outlast MockWebServer's 5 s wait for its threads; it is left to end alone.
     */
    override fun close() {
        try {
            server.shutdown()
        } catch (e: IOException) {
        }
    }

    companion object {
        const val WEB_SOCKET_PATH = "/socket/websocket"

        /** Runs the server alone until the process is stopped, printing its addresses. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start()
            println("base url: ${server.baseUrl}")
            println("websocket url: ${server.webSocketUrl}")
            Thread.currentThread().join()
        }
    }
}
