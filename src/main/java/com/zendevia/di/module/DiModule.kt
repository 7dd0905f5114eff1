package com.zendevia.di.module

import com.zendevia.di.common.DiNode
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope

/**
 * A set of bindings. A single builds once and keeps its value; a factory builds on every lookup.
 * Lookups that this module can't serve go to the scope it is installed in, and on to its parents.
 */
class DiModule : DiNode {
    val factories: MutableMap<Key<*>, TypeFactory<*>> = LinkedHashMap()

    /** The scope this module is installed in. */
    var scope: DiScope? = null

    fun canProvide(key: Key<*>): Boolean = factories.containsKey(key)

    fun <T> singleProvide(cls: Class<T>, qualifier: String, factory: (ParametersHolder) -> T) {
        factories[createKey(qualifier, cls)] = object : TypeFactory<T> {
            private var instance: Lazy<T>? = null

            override fun build(paramsHolder: ParametersHolder): T =
                synchronized(this) { instance ?: lazyOf(factory(paramsHolder)).also { instance = it } }.value
        }
    }

    fun <T> factoryProvide(cls: Class<T>, qualifier: String, factory: (ParametersHolder) -> T) {
        factories[createKey(qualifier, cls)] = object : TypeFactory<T> {
            override fun build(paramsHolder: ParametersHolder): T = factory(paramsHolder)
        }
    }

    inline fun <reified T> singleProvide(qualifier: String = "", noinline factory: (ParametersHolder) -> T) =
        singleProvide(T::class.java, qualifier, factory)

    inline fun <reified T> factoryProvide(qualifier: String = "", noinline factory: (ParametersHolder) -> T) =
        factoryProvide(T::class.java, qualifier, factory)

    /** Builds [key] from this module only. */
    @Suppress("UNCHECKED_CAST")
    fun <T> build(key: Key<T>, params: ParametersHolder): T? = (factories[key] as TypeFactory<T>?)?.build(params)

    override fun <T> provide(key: Key<T>, params: ParametersHolder): T =
        provideOrNull(key, params) ?: error("No value found for type ${key.cls}")

    override fun <T> provideOrNull(key: Key<T>, params: ParametersHolder): T? =
        if (canProvide(key)) build(key, params) else scope?.provideOrNull(key, params)

    inline fun <reified T> provide(qualifier: String = "", params: ParametersHolder = ParametersHolder()): T =
        provide(createKey(qualifier, T::class.java), params)

    inline fun <reified T> provideOrNull(qualifier: String = "", params: ParametersHolder = ParametersHolder()): T? =
        provideOrNull(createKey(qualifier, T::class.java), params)
}
