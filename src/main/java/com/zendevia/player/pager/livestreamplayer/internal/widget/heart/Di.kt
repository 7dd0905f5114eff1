/*
 * Registers the heart feature's dependencies on a DiModule: a logger and a repository through
 * singleProvide, a send-heart use case through factoryProvide, and an entry that builds a
 * ViewModelProvider.Factory for HeartViewModel. heartFeatureScopedModule applies each registration
 * to the module in turn. The repository and the use case both take the String registered under the
 * "feedElementId" key, and their other arguments are resolved by type.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.data.HeartRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.HeartRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.usecase.SendHeartUseCase
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation.HeartViewModel

private val logger: (DiModule) -> Unit = {
    it.singleProvide { LivestreamLogger("Live", "Heart") }
}

/**
 * Applies the logger, repository, use case and view model registrations to the same module, in
 * that order.
 */
internal val heartFeatureScopedModule: (DiModule) -> Unit = { module ->
    logger(module)
    heartRepositoryModule(module)
    sendHeartUseCaseModule(module)
    heartViewModelModule(module)
}

private fun heartRepositoryModule(module: DiModule) {
    // Bound under the HeartRepository interface, so callers that ask for HeartRepository receive
    // this HeartRepositoryImpl.
    module.singleProvide<HeartRepository> {
        HeartRepositoryImpl(
            module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
            module.provide(),
            module.provide()
        )
    }
}

private fun sendHeartUseCaseModule(module: DiModule) {
    // Takes the same "feedElementId" string as the repository; the other four arguments are
    // resolved by type.
    module.factoryProvide {
        SendHeartUseCase(
            module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
            module.provide(),
            module.provide(),
            module.provide(),
            module.provide()
        )
    }
}

private fun heartViewModelModule(module: DiModule) {
    // This entry is written straight into the factories map, and its build returns a
    // ViewModelProvider.Factory rather than a HeartViewModel.
    module.factories[createKey("", HeartViewModel::class.java)] =
        object : TypeFactory<ViewModelProvider.Factory> {
            // The view model factory is built once and reused afterwards
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // The first build creates the factory and caches it through also; later builds
                // return that same instance and ignore paramsHolder.
                return factory ?: object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // The cast is unchecked: a HeartViewModel is returned whatever modelClass
                        // is requested.
                        @Suppress("UNCHECKED_CAST")
                        return HeartViewModel(module.provide(), module.provide()) as T
                    }
                }.also { factory = it }
            }
        }
}
