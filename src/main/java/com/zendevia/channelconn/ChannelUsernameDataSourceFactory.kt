/*
 * Produces the LivestreamUsernameDataSource as a ChannelUsernameDataSource that combines three
 * module bindings: the connection dependencies, the ChannelSender, and the UsernameStorage
 * registered by ChannelConnectionServiceRegistration.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.ChannelSender
import com.zendevia.channelconn.internal.username.ChannelUsernameDataSource
import com.zendevia.channelconn.internal.username.UsernameStorage
import com.zendevia.channelconn.username.LivestreamUsernameDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class ChannelUsernameDataSourceFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamUsernameDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamUsernameDataSource {
        // UsernameStorage comes from the service-level registration, not the connector scope, so
        // that binding must be reachable from this module when this factory runs.
        return ChannelUsernameDataSource(
            dependencies = module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder()),
            sender = module.provide(createKey("", ChannelSender::class.java), ParametersHolder()),
            storage = module.provide(createKey("", UsernameStorage::class.java), ParametersHolder())
        )
    }
}
