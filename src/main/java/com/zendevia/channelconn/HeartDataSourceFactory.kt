/*
 * Creates the heart data source as a DefaultHeartDataSource, giving it the connection dependencies
 * and the ChannelSender resolved from the module; the holder passed to invoke is not read.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.heart.LivestreamHeartDataSource
import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.ChannelSender
import com.zendevia.channelconn.internal.heart.DefaultHeartDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class HeartDataSourceFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamHeartDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamHeartDataSource {
        // In the scoped registration the sender argument, named connection here, resolves to the
        // ChannelConnection binding.
        return DefaultHeartDataSource(
            dependencies = module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder()),
            connection = module.provide(createKey("", ChannelSender::class.java), ParametersHolder())
        )
    }
}
