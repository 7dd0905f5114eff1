/*
 * Creates the full-scope StatusDataSource from the module's ChannelConnectionDependencies; unlike
 * LightStatusDataSourceFactory it discards the incoming holder and resolves with a fresh
 * ParametersHolder, since the full connection reads its feed id from the module.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.status.StatusDataSource
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class StatusDataSourceFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamStatusDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamStatusDataSource {
        return StatusDataSource(
            module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder())
        )
    }
}
