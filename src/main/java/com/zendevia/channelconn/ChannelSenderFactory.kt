/*
 * Exposes the module's ChannelConnection as the ChannelSender binding, so sending goes through the
 * object resolved under the ChannelConnection key, not a separate sender implementation.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnection
import com.zendevia.channelconn.internal.ChannelSender
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class ChannelSenderFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> ChannelSender {
    override fun invoke(holder: ParametersHolder): ChannelSender {
        return module.provide(createKey("", ChannelConnection::class.java), ParametersHolder())
    }
}
