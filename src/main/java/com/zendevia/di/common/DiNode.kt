package com.zendevia.di.common

/**
 * Something that resolves bindings by [Key].
 */
interface DiNode {
    /** Throws IllegalStateException when nothing can provide [key]. */
    fun <T> provide(key: Key<T>, params: ParametersHolder): T

    fun <T> provideOrNull(key: Key<T>, params: ParametersHolder): T?
}
