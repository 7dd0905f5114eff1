/*
 * Assembles the full, non-light ChannelConnection for one embed. It reads the feed element id,
 * embed instance id, socket base URL, device id and compact-story flag from the DiModule, derives
 * the socket URL and channel name from them, and wraps a WebSocketClientFactory client together
 * with the module's UsernameStorage. Every lookup uses a fresh ParametersHolder, so the holder
 * passed to invoke has no effect.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnection
import com.zendevia.channelconn.internal.username.UsernameStorage
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.network.websocket.WebSocketClientFactory
import com.zendevia.network.websocket.WebSocketConfig

class ChannelConnectionFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> ChannelConnection {
    override fun invoke(holder: ParametersHolder): ChannelConnection {
        val feedElementId = module.provide(createKey("feedElementId", String::class.java), ParametersHolder())
        val embedInstanceId = module.provide(createKey("embedInstanceId", String::class.java), ParametersHolder())
        val webSocketUrl = createWebSocketUrl(
            baseUrl = module.provide(createKey("WEB_SOCKET_BASE_URL_QUALIFIER", String::class.java), ParametersHolder()),
            deviceId = module.provide(createKey("DEVICE_ID_QUALIFIER", String::class.java), ParametersHolder())
        )
        val channelName = createChannelName(
            feedElementId = feedElementId,
            isLightClient = false,
        )
        val isInCompactStoryBlock = module.provide(
            createKey("isInCompactStoryBlockQualifier", Boolean::class.javaObjectType),
            ParametersHolder()
        )
        // A compact story block gets a suffixed socket instance id, e.g. embed id "abc" becomes
        // "abc_compact", so its socket config carries a different instance id from a non-compact
        // embed with the same id.
        val instanceId = if (isInCompactStoryBlock) embedInstanceId + "_compact" else embedInstanceId
        val websocketConfig = WebSocketConfig(
            instanceId = instanceId,
            url = webSocketUrl,
            isLightClient = false
        )
        // The connection itself keeps the unsuffixed embedInstanceId; only the WebSocketConfig
        // receives the compact suffix.
        return ChannelConnection(
            instanceId = embedInstanceId,
            usernameStorage = module.provide(createKey("", UsernameStorage::class.java), ParametersHolder()),
            coreWebSocketClientImpl = WebSocketClientFactory.create(
                config = websocketConfig,
                channelName = channelName
            )
        )
    }
}
