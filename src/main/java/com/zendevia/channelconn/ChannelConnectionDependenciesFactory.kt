/*
 * Supplies the ChannelConnectionDependencies binding by resolving the ChannelConnection registered
 * in the same module, so the dependencies are the connection object itself rather than a separate
 * type.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnection
import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class ChannelConnectionDependenciesFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> ChannelConnectionDependencies {
    override fun invoke(holder: ParametersHolder): ChannelConnectionDependencies {
        return module.provide(createKey("", ChannelConnection::class.java), ParametersHolder())
    }
}
