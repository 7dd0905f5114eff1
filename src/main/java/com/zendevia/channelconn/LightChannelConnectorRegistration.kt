/*
 * Registers the light connector scope with factoryProvide for four bindings; the dependencies,
 * controller and status factories pass their holder on to the ChannelConnection lookup, so one
 * feedElementId parameter selects the cached connection.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnection
import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.di.module.DiModule

object LightChannelConnectorRegistration : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        // One map per registration call, shared with the connection factory as its per-feed cache.
        val connections = mutableMapOf<String, ChannelConnection>()

        module.factoryProvide(ChannelConnection::class.java, "", LightChannelConnectionFactory(connections, module))
        module.factoryProvide(ChannelConnectionDependencies::class.java, "", LightChannelDependenciesFactory(module))
        module.factoryProvide(LivestreamWebSocketController::class.java, "", LightWebSocketControllerFactory(module))
        module.factoryProvide(LivestreamStatusDataSource::class.java, "", LightStatusDataSourceFactory(module))
    }
}
