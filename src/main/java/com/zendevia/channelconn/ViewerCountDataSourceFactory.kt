/*
 * Creates the viewer-count data source as ViewerCountDataSourceImpl over the module's
 * ChannelConnectionDependencies.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.viewcount.ViewerCountDataSourceImpl
import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class ViewerCountDataSourceFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamViewerCountDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamViewerCountDataSource {
        // The lookup uses a fresh ParametersHolder, so parameters passed to invoke do not reach
        // the dependencies or the connection behind them.
        return ViewerCountDataSourceImpl(
            module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder())
        )
    }
}
