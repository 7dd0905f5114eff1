/*
 * Builds the poll data source as a DefaultPollDataSource from the connection dependencies and the
 * ChannelEntityMapper, which arrives under the parameter name interactionRepository.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.entity.ChannelEntityMapper
import com.zendevia.channelconn.internal.poll.DefaultPollDataSource
import com.zendevia.channelconn.poll.LivestreamPollDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class PollDataSourceFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamPollDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamPollDataSource {
        // The mapper itself resolves the dependencies and the ChannelSender, so this factory
        // indirectly depends on both and on the ChannelConnection behind them.
        return DefaultPollDataSource(
            dependencies = module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder()),
            interactionRepository = module.provide(createKey("", ChannelEntityMapper::class.java), ParametersHolder())
        )
    }
}
