/*
 * Resolves the light ChannelConnection as the socket controller, passing the caller's holder
 * through so the feedElementId in it picks the cached connection for that feed.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnection
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class LightWebSocketControllerFactory(private val module: DiModule) :
    (ParametersHolder) -> LivestreamWebSocketController {
    override fun invoke(holder: ParametersHolder): LivestreamWebSocketController {
        return module.provide(createKey("", ChannelConnection::class.java), holder)
    }
}
