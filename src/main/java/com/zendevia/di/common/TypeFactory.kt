package com.zendevia.di.common

/**
 * Builds the value of one binding from the parameters of a lookup.
 */
interface TypeFactory<T> {
    fun build(paramsHolder: ParametersHolder): T
}
