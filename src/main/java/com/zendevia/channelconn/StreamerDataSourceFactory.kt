/*
 * Produces the streamer data source by wrapping the connection dependencies in a
 * StreamerDataSource.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.streamer.StreamerDataSource
import com.zendevia.channelconn.streamer.LivestreamStreamerDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class StreamerDataSourceFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamStreamerDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamStreamerDataSource {
        // The dependencies binding resolves to the ChannelConnection itself in the scoped
        // registration; the holder given to invoke is not used.
        return StreamerDataSource(
            module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder())
        )
    }
}
