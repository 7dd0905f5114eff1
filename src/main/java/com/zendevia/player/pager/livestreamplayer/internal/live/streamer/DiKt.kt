/*
 * Registers the active-streamers repository as a single instance in a feature-scoped DI module,
 * building it from the streamer data source that it obtains from the same module.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.streamer

import com.zendevia.channelconn.streamer.LivestreamStreamerDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.data.ActiveStreamersRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.domain.ActiveStreamersRepository

internal val streamerFeatureScopedModule: (DiModule) -> Unit = { module ->
    module.singleProvide(ActiveStreamersRepository::class.java, "") {
        ActiveStreamersRepositoryImpl(
            livestreamStreamerDataSource =
                module.provide(createKey("", LivestreamStreamerDataSource::class.java), ParametersHolder()),
        )
    }
}
