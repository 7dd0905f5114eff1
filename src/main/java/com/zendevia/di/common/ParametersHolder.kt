package com.zendevia.di.common

/**
 * The runtime parameters of one lookup.
 */
class ParametersHolder(private val parameters: List<DiParameter> = emptyList()) {

    /** The form Java callers use for an empty holder: (null, 1, null). */
    @Suppress("UNUSED_PARAMETER")
    constructor(parameters: List<DiParameter>?, mask: Int, marker: Any?) : this(parameters ?: emptyList())

    /** The first parameter that is an instance of [cls] under [qualifier], or null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getOrNull(cls: Class<T>, qualifier: String): T? =
        parameters.firstOrNull { cls.boxed().isInstance(it.value) && it.qualifier == qualifier }?.value as T?
}
