package com.zendevia.di.scope

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl

/**
 * Something that owns a scope: binding puts the scope under its parent and makes its id valid.
 */
interface ScopeComponent {
    val scope: DiScope

    /**
     * Puts [scope] under the bound scope with [parentScopeId], or under [GlobalDiScope] when the id
     * is null or names no bound scope, and registers it.
     */
    fun bindDi(parentScopeId: String? = null) {
        scope.parentScope = parentScopeId?.let(GlobalDiScope::findScope) ?: GlobalDiScope
        GlobalDiScope.bindScope(scope)
    }

    fun unbindDi() {
        GlobalDiScope.unbindScope(scope.scopeId)
    }

    fun onScopeUnBinding() {}
}

/** Resolves [T] from this component's scope on first read. */
inline fun <reified T> ScopeComponent.lazyInject(qualifier: String = ""): Lazy<T> = SynchronizedLazyImpl({
    scope.provide(createKey<T>(qualifier), ParametersHolder()) ?: error("No value found for type ${T::class.java}")
}, null)
