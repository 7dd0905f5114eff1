/*
 * Creates the ChannelEntityMapper from the ChannelConnectionDependencies and ChannelSender
 * bindings of the same module; the poll, question and product data sources receive this mapper
 * from the module.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.ChannelSender
import com.zendevia.channelconn.internal.entity.ChannelEntityMapper
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class ChannelEntityMapperFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> ChannelEntityMapper {
    override fun invoke(holder: ParametersHolder): ChannelEntityMapper {
        // The sender is passed under the parameter name userCommands; both lookups ignore the
        // incoming holder.
        return ChannelEntityMapper(
            dependencies = module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder()),
            userCommands = module.provide(createKey("", ChannelSender::class.java), ParametersHolder())
        )
    }
}
