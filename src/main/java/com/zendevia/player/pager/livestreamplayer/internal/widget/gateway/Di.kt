/*
 * Registers the showroom gateway's dependencies with the DI module: a logger, cache, remote
 * service and repository as singletons, plus a view model factory under the view model's key. The
 * repository is assembled from the cache, remote service and logger registered next to it. The
 * view model gets two string ids, the repository and a PiP observable from the container when
 * Android's ViewModelProvider asks the factory for it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.gateway

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.network.http.HttpClient
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.data.ShowroomGatewayCache
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.data.ShowroomGatewayRemoteService
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.data.ShowroomGatewayRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.domain.ShowroomGatewayRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.presentation.ShowroomGatewayViewModel

/**
 * Showroom Gateway feature Module.
 */
internal val showroomGatewayFeatureModule: DiModule.() -> Unit = {
    singleProvide(LivestreamLogger::class.java, "") {
        LivestreamLogger("Showroom", "Gateway")
    }

    singleProvide(ShowroomGatewayCache::class.java, "") {
        ShowroomGatewayCache()
    }

    singleProvide(ShowroomGatewayRemoteService::class.java, "") {
        // The HttpClient is resolved from the container under the empty qualifier.
        ShowroomGatewayRemoteService(provide(createKey("", HttpClient::class.java), ParametersHolder()))
    }

    singleProvide(ShowroomGatewayRepository::class.java, "") {
        // Each argument is looked up by class with the empty qualifier and empty parameters, so it
        // resolves to the singletons registered above.
        ShowroomGatewayRepositoryImpl(
            cache = provide(createKey("", ShowroomGatewayCache::class.java), ParametersHolder()),
            remoteService = provide(createKey("", ShowroomGatewayRemoteService::class.java), ParametersHolder()),
            logger = provide(createKey("", LivestreamLogger::class.java), ParametersHolder()),
        )
    }
}

/**
 * Registers the factory for the ShowroomGatewayViewModel.
 */
internal val showroomGatewayFeatureScopedModule: DiModule.() -> Unit = {
    val key = createKey("", ShowroomGatewayViewModel::class.java)
    factories[key] = object : TypeFactory<ViewModelProvider.Factory> {
        // The view model factory is created once and reused
        private var factory: ViewModelProvider.Factory? = null

        // Returns the stored factory when there is one; otherwise it builds a new factory and
        // stores it through also, so later builds reuse it.
        override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
            val factory = this.factory
            if (factory != null) {
                return factory
            }
            return object : ViewModelProvider.Factory {
                /**
                 * modelClass is not checked; a ShowroomGatewayViewModel is always built and cast
                 * to T.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Dependencies are resolved on each create call, not when the factory is
                    // built; embedInstanceId and feedElementId are qualifiers that pick separate
                    // String bindings.
                    @Suppress("UNCHECKED_CAST")
                    return ShowroomGatewayViewModel(
                        embedInstanceId = provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
                        id = provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                        repository = provide(createKey("", ShowroomGatewayRepository::class.java), ParametersHolder()),
                        pipObservable = provide(createKey("", PipObservable::class.java), ParametersHolder()),
                    ) as T
                }
            }.also { this.factory = it }
        }
    }
}
