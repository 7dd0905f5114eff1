/*
 * Registers dependency bindings whose instance depends on a feature flag. Each helper registers a
 * factory or single provider for the reified type T under the given name. When that provider runs,
 * it fetches the ToggleHub from the global scope and reads the flag for toggleKey. It then either
 * picks one of two lambdas or hands the flag to a single lambda. The flag is read when the
 * provider lambda runs, not when the binding is registered.
 */
package com.zendevia.featuretoggle

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

public inline fun <reified T : Any> DiModule.factoryByFeature(
    toggleKey: String,
    name: String = "",
    noinline enableFactory: (ParametersHolder) -> T,
    noinline disableFactory: (ParametersHolder) -> T
) {
    // The hub is looked up with an empty name and fresh parameters, so it must be registered
    // unnamed. If it is absent, resolving T throws IllegalStateException.
    factoryProvide(T::class.java, name) { params ->
        val toggleHub = (GlobalDiScope.provide(createKey("", ToggleHub::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${ToggleHub::class.java}")) as ToggleHub
        val isFeatureEnable = toggleHub.getFlag(toggleKey)

        if (isFeatureEnable) {
            enableFactory(params)
        } else {
            disableFactory(params)
        }
    }
}

public inline fun <reified T : Any> DiModule.singleByFeature(
    toggleKey: String,
    name: String = "",
    noinline enableSingle: (ParametersHolder) -> T,
    noinline disableSingle: (ParametersHolder) -> T
) {
    // The flag is read inside the provider lambda, so the branch chosen depends on the flag's
    // value when singleProvide invokes that lambda.
    singleProvide(T::class.java, name) { params ->
        val toggleHub = (GlobalDiScope.provide(createKey("", ToggleHub::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${ToggleHub::class.java}")) as ToggleHub
        val isFeatureEnable = toggleHub.getFlag(toggleKey)

        if (isFeatureEnable) {
            enableSingle(params)
        } else {
            disableSingle(params)
        }
    }
}

public inline fun <reified T : Any> DiModule.factoryByFeature(
    toggleKey: String,
    name: String = "",
    noinline factoryLambda: (Boolean, ParametersHolder) -> T
) {
    factoryProvide(T::class.java, name) { params ->
        val toggleHub = (GlobalDiScope.provide(createKey("", ToggleHub::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${ToggleHub::class.java}")) as ToggleHub
        val isFeatureEnable = toggleHub.getFlag(toggleKey)

        // The lambda gets the flag value itself, so one builder can shape the instance for both
        // states.
        factoryLambda(isFeatureEnable, params)
    }
}

public inline fun <reified T : Any> DiModule.singleByFeature(
    toggleKey: String,
    name: String = "",
    noinline singleLambda: (Boolean, ParametersHolder) -> T
) {
    singleProvide(T::class.java, name) { params ->
        val toggleHub = (GlobalDiScope.provide(createKey("", ToggleHub::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${ToggleHub::class.java}")) as ToggleHub
        val isFeatureEnable = toggleHub.getFlag(toggleKey)

        singleLambda(isFeatureEnable, params)
    }
}
