/*
 * Builds a StatusDataSource for one light connection: the holder, which must carry feedElementId,
 * flows through the dependencies lookup to the connection factory, so each feed id gets a status
 * source over its own cached connection.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.status.StatusDataSource
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class LightStatusDataSourceFactory(private val module: DiModule) :
    (ParametersHolder) -> LivestreamStatusDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamStatusDataSource {
        return StatusDataSource(module.provide(createKey("", ChannelConnectionDependencies::class.java), holder))
    }
}
