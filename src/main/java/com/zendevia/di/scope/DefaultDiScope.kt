/*
 * Holds an ordered set of modules and a link to a parent scope. Installing a module points the
 * module's scope back at this scope, so a miss inside the module climbs here and then on up
 * through parentScope. bind only sets the parent; it does not register the scope with
 * GlobalDiScope.
 */
package com.zendevia.di.scope

import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.module.DiModule
import java.util.UUID

/**
 * The scope that [com.zendevia.di.functions.scope] makes. Modules are installed as they come, so a
 * module built later can already resolve from those installed before it.
 */
open class DefaultDiScope : DiScope {
    /**
     * Typed as a read-only Set, but the LinkedHashSet behind it lets module() cast and add, and
     * keeps install order as the search order.
     */
    override val modules: Set<DiModule> = LinkedHashSet()
    /**
     * A new random id for each instance, so GlobalDiScope.findScope can tell scopes apart.
     */
    override val scopeId: String = UUID.randomUUID().toString()
    override var parentScope: DiScope? = null

    override fun bind(scope: DiScope) {
        parentScope = scope
    }

    override fun <T> find(key: Key<T>): Boolean =
        modules.any { it.canProvide(key) } || parentScope?.find(key) == true

    override fun module(module: DiModule) {
        module.scope = this
        (modules as MutableSet).add(module)
    }

    override fun module(block: DiModule.() -> Unit) {
        module(DiModule().apply(block))
    }

    override fun modules(vararg module: DiModule) {
        module.forEach(::module)
    }

    override fun modules(modules: List<DiModule>) {
        modules.forEach(::module)
    }

    override fun <T> provide(key: Key<T>, parametersHolder: ParametersHolder): T? =
        provideOrNull(key, parametersHolder) ?: error("No value found for type ${key.cls}")

    override fun <T> provideOrNull(key: Key<T>, parametersHolder: ParametersHolder): T? {
        val module = modules.firstOrNull { it.canProvide(key) }
        // Only the first module that claims the key builds it; if that build yields null, the
        // lookup still goes on to the parent.
        return module?.build(key, parametersHolder) ?: parentScope?.provideOrNull(key, parametersHolder)
    }
}
