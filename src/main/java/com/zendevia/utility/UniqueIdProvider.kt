package com.zendevia.utility

/**
 * Provides a unique id. The default implementation keeps one random UUID per process.
 */
interface UniqueIdProvider {
    fun getUUID(): String
}
