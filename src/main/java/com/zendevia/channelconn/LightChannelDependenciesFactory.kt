/*
 * Returns the light ChannelConnection as the dependencies, forwarding the caller's holder so
 * LightChannelConnectionFactory can read feedElementId from it; a fresh holder here would make
 * that lookup throw.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnection
import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class LightChannelDependenciesFactory(private val module: DiModule) :
    (ParametersHolder) -> ChannelConnectionDependencies {
    override fun invoke(holder: ParametersHolder): ChannelConnectionDependencies {
        return module.provide(createKey("", ChannelConnection::class.java), holder)
    }
}
