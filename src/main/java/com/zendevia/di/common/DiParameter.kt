package com.zendevia.di.common

/**
 * A value handed to a provider at lookup time, told apart from others by its class and qualifier.
 */
class DiParameter(val value: Any, val qualifier: String = "")
