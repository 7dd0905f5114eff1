/*
 * Sets up dependency wiring for the poll feature, with every dependency looked up by a key built
 * with createKey and passed to provide. A shared module registers a logger and an interacted-data
 * store with singleProvide and an interaction service with factoryProvide. pollFeatureScope builds
 * a separate scope for each call that binds the permanence flag and the two use cases. That scope
 * also registers a ViewModelProvider.Factory under the PollViewModel key, and this factory
 * assembles the view model from the same module when asked.
 */
package com.zendevia.player.common.widget.poll

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.authentication.Authenticator
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.gson.Gson
import com.zendevia.network.http.HttpClient
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.data.service.PollInteractionService
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.poll.domain.usecase.SendPollInteractionUseCase
import com.zendevia.player.common.widget.poll.presentation.PollViewModel
import com.zendevia.storage.KeyValueStorage

/**
 * Shared by the binding in pollFeatureScope and the lookup inside the view model factory. Both
 * must use this exact string for the lookup to match the binding.
 */
internal const val IS_POLL_PERMANENT_QUALIFIER = "isPollPermanent"

internal val pollFeatureModule: DiModule = module {
    singleProvide(PlayerLogger::class.java, "") { PlayerLogger("Interaction", "Poll") }
    singleProvide(PollInteractedDataStore::class.java, "") {
        PollInteractedDataStore(
            provide(createKey("", KeyValueStorage::class.java), ParametersHolder()),
            provide(createKey("", Gson::class.java), ParametersHolder()),
            provide(createKey("", PlayerLogger::class.java), ParametersHolder())
        )
    }
    factoryProvide(PollInteractionService::class.java, "") {
        PollInteractionService(
            provide(createKey("DEVICE_ID_QUALIFIER", String::class.java), ParametersHolder()),
            provide(createKey("", Authenticator::class.java), ParametersHolder()),
            provide(createKey("", HttpClient::class.java), ParametersHolder())
        )
    }
}

internal fun pollFeatureScope(isPermanent: Boolean): DiScope = scope {
    module {
        // Captures the isPermanent argument, so each scope this function builds carries its own
        // flag value.
        singleProvide(Boolean::class.javaObjectType, IS_POLL_PERMANENT_QUALIFIER) { isPermanent }
        factoryProvide(ObservePollUseCase::class.java, "") {
            ObservePollUseCase(provide(createKey("", PollEventsRepository::class.java), ParametersHolder()))
        }
        factoryProvide(SendPollInteractionUseCase::class.java, "") {
            SendPollInteractionUseCase(
                provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                provide(createKey("", PollEventsRepository::class.java), ParametersHolder()),
                provide(createKey("", PlayerLogger::class.java), ParametersHolder())
            )
        }
        // Kept so the anonymous objects below can resolve dependencies from this module. Inside
        // those object expressions, this would refer to the object itself.
        val module = this
        // The ViewModel factory is built once and then reused
        factories[createKey("", PollViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // After the first build, the same Factory instance is returned whatever
                // paramsHolder holds, so all later callers share it.
                factory?.let { return it }
                return object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        val isPollPermanent: Boolean = module.provide(
                            createKey(IS_POLL_PERMANENT_QUALIFIER, Boolean::class.javaObjectType),
                            ParametersHolder()
                        )
                        val observePollUseCase = module.provide(
                            createKey("", ObservePollUseCase::class.java),
                            ParametersHolder()
                        )
                        val sendPollInteractionUseCase = module.provide(
                            createKey("", SendPollInteractionUseCase::class.java),
                            ParametersHolder()
                        )
                        return PollViewModel(isPollPermanent, observePollUseCase, sendPollInteractionUseCase) as T
                    }
                }.also { factory = it }
            }
        }
    }
}
