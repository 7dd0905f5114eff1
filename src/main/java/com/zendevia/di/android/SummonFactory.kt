package com.zendevia.di.android

import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.scope.ScopeComponent

/**
 * The first module in this scope that can provide the key is used; keys match by toString. With no
 * module, or a null build, the parent scope is asked; null without a parent.
 */
fun ScopeComponent.summonFactory(key: Key<*>, parametersHolder: ParametersHolder): Any? {
    // 1. Check to see if this is available in the current scope!
    val module = scope.modules.firstOrNull { it.canProvide(key) }

    // 2. Build it with the module's factory, otherwise ask the parent scope
    val instance = module?.factories
        ?.toList()?.firstOrNull { it.first.toString() == key.toString() }?.second.let { factory ->
            (factory as TypeFactory<*>?).let {
                it?.build(parametersHolder)
            }
        } ?: scope.parentScope?.let { scope ->
            scope.provideOrNull(key = key, parametersHolder = parametersHolder)
        }

    return instance
}
