/*
 * Exposes the full-scope ChannelConnection as the LivestreamWebSocketController binding, resolving
 * it with a fresh holder; the light scope uses LightWebSocketControllerFactory, which forwards the
 * holder instead.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnection
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class WebSocketControllerFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamWebSocketController {
    override fun invoke(holder: ParametersHolder): LivestreamWebSocketController {
        return module.provide(createKey("", ChannelConnection::class.java), ParametersHolder())
    }
}
