package com.zendevia.di.scope

import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.module.DiModule

/**
 * A set of modules with an id and an optional parent; lookups search the modules in the order they
 * were installed, then the parent.
 */
interface DiScope {
    val modules: Set<DiModule>
    val scopeId: String
    var parentScope: DiScope?

    /** Makes [scope] this scope's parent. */
    fun bind(scope: DiScope)

    /** Whether this scope or a parent can provide [key]. */
    fun <T> find(key: Key<T>): Boolean

    fun module(module: DiModule)

    fun module(block: DiModule.() -> Unit)

    fun modules(vararg module: DiModule)

    fun modules(modules: List<DiModule>)

    /** Throws IllegalStateException when neither this scope nor a parent can provide [key]. */
    fun <T> provide(key: Key<T>, parametersHolder: ParametersHolder): T?

    fun <T> provideOrNull(key: Key<T>, parametersHolder: ParametersHolder): T?
}
