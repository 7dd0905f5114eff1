/*
 * Creates the pin-message data source as LivestreamPinMessageDataSourceImpl over the
 * ChannelConnectionDependencies from the module.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.pinmessage.LivestreamPinMessageDataSourceImpl
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class PinMessageDataSourceFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamPinMessageDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamPinMessageDataSource {
        // Only the dependencies are needed here; the lookup uses an empty qualifier and a fresh
        // holder, so the invoke argument is unused.
        return LivestreamPinMessageDataSourceImpl(
            module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder())
        )
    }
}
