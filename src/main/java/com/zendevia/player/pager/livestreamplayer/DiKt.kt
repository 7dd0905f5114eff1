/*
 * Registers the livestream details stack in a DI module with singleProvide and empty qualifiers.
 * The mapper gets a logger, the API gets an HTTP client and Gson, and the repository
 * implementation is built from that mapper and API. The repository lambda resolves both through
 * this same module, so their bindings must be resolvable whenever the repository is provided.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.gson.Gson
import com.zendevia.network.http.HttpClient
import com.zendevia.player.pager.livestreamplayer.internal.details.data.LivestreamDetailsRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.LivestreamDetailsApi
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.mapper.LivestreamDetailMapper
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger

internal val livestreamPlayerFeatureModule: (DiModule) -> Unit = { module ->
    module.singleProvide(LivestreamDetailMapper::class.java, "") {
        LivestreamDetailMapper(
            module.provide(createKey("", LivestreamLogger::class.java), ParametersHolder())
        )
    }
    module.singleProvide(LivestreamDetailsApi::class.java, "") {
        LivestreamDetailsApi(
            module.provide(createKey("", HttpClient::class.java), ParametersHolder()),
            module.provide(createKey("", Gson::class.java), ParametersHolder())
        )
    }
    module.singleProvide(LivestreamDetailsRepository::class.java, "") {
        LivestreamDetailsRepositoryImpl(
            module.provide(createKey("", LivestreamDetailsApi::class.java), ParametersHolder()),
            module.provide(createKey("", LivestreamDetailMapper::class.java), ParametersHolder())
        )
    }
}
