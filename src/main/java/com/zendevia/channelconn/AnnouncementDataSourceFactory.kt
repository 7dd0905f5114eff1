/*
 * Builds the livestream announcement data source for the full connector scope by wrapping the
 * ChannelConnectionDependencies that the same DiModule provides.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.announcement.LivestreamAnnouncementDataSource
import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.announcement.LivestreamAnnouncementDataSourceImpl
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class AnnouncementDataSourceFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamAnnouncementDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamAnnouncementDataSource {
        // The incoming holder is not read; the dependencies are looked up under the empty
        // qualifier with a fresh ParametersHolder.
        return LivestreamAnnouncementDataSourceImpl(
            module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder())
        )
    }
}
