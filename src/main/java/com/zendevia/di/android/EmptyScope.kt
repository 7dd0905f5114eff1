/*
 * Supplies a DiScope with no bindings of its own. The module, modules and bind calls do nothing,
 * and every lookup is forwarded to parentScope, which has to be assigned directly.
 */
package com.zendevia.di.android

import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import java.util.UUID

// Scope without own bindings; lookups are delegated to the parent scope, if any.
class EmptyScope : DiScope {
    override val modules: Set<DiModule> = LinkedHashSet()
    /**
     * Each instance gets a fresh random id, so separate empty scopes do not share ViewModel store
     * keys.
     */
    override val scopeId: String = UUID.randomUUID().toString()
    override var parentScope: DiScope? = null

    override fun bind(scope: DiScope) {
    }

    override fun <T> find(key: Key<T>): Boolean {
        // Without a parent, find reports false, and provide and provideOrNull return null.
        return parentScope?.find(key) ?: false
    }

    override fun module(module: DiModule) {
    }

    override fun module(block: DiModule.() -> Unit) {
    }

    override fun modules(vararg module: DiModule) {
    }

    override fun modules(modules: List<DiModule>) {
    }

    override fun <T> provide(key: Key<T>, parametersHolder: ParametersHolder): T? {
        return parentScope?.provide(key, parametersHolder)
    }

    override fun <T> provideOrNull(key: Key<T>, parametersHolder: ParametersHolder): T? {
        return parentScope?.provideOrNull(key, parametersHolder)
    }
}
