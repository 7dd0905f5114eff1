/*
 * Builds the chat data source as an InternalChatDataSource from the connection dependencies and
 * the ChannelSender, both fetched from the module with empty qualifiers and fresh parameter
 * holders.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.ChannelSender
import com.zendevia.channelconn.internal.chat.InternalChatDataSource
import com.zendevia.channelconn.chat.LivestreamChatDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class ChatDataSourceFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamChatDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamChatDataSource {
        // The ChannelSender is handed over as connection, and under the scoped registration it
        // resolves to the ChannelConnection itself.
        return InternalChatDataSource(
            dependencies = module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder()),
            connection = module.provide(createKey("", ChannelSender::class.java), ParametersHolder())
        )
    }
}
