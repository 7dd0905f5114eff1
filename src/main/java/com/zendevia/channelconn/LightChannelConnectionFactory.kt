/*
 * Creates light-client ChannelConnections keyed by feed element id and caches them in a map owned
 * by LightChannelConnectorRegistration. Unlike the full factory, the feed element id comes from
 * the caller's ParametersHolder, the channel name and socket config are built with isLightClient =
 * true, and no compact-story suffix is applied.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnection
import com.zendevia.channelconn.internal.username.UsernameStorage
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.network.websocket.WebSocketClientFactory
import com.zendevia.network.websocket.WebSocketConfig

internal class LightChannelConnectionFactory(
    private val connections: MutableMap<String, ChannelConnection>,
    private val module: DiModule
) :
    (ParametersHolder) -> ChannelConnection {
    override fun invoke(holder: ParametersHolder): ChannelConnection {
        // A missing feedElementId parameter throws IllegalStateException via error, so callers
        // must pass it in the holder.
        val feedElementId = holder.getOrNull(String::class.java, "feedElementId")
            ?: error("No value found for type " + String::class.java)
        // A cached connection is returned without touching the module; e.g. two requests for
        // "feed1" yield one connection.
        if (connections.containsKey(feedElementId)) return connections[feedElementId]!!
        val embedInstanceId = module.provide(createKey("embedInstanceId", String::class.java), ParametersHolder())
        val webSocketUrl = createWebSocketUrl(
            baseUrl = module.provide(createKey("WEB_SOCKET_BASE_URL_QUALIFIER", String::class.java), ParametersHolder()),
            deviceId = module.provide(createKey("DEVICE_ID_QUALIFIER", String::class.java), ParametersHolder())
        )
        val channelName = createChannelName(
            feedElementId = feedElementId,
            isLightClient = true,
        )
        val lightWebsocketConfig = WebSocketConfig(
            instanceId = embedInstanceId,
            url = webSocketUrl,
            isLightClient = true
        )
        val connection = ChannelConnection(
            instanceId = embedInstanceId,
            usernameStorage = module.provide(createKey("", UsernameStorage::class.java), ParametersHolder()),
            coreWebSocketClientImpl = WebSocketClientFactory.create(
                config = lightWebsocketConfig,
                channelName = channelName
            )
        )
        // Storing the connection makes later calls for this feedElementId return it; nothing here
        // removes entries.
        connections[feedElementId] = connection

        return connection
    }
}
