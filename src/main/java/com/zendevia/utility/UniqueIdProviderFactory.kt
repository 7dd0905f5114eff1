package com.zendevia.utility

import com.zendevia.utility.internal.UniqueIdProviderImpl

object UniqueIdProviderFactory {
    /**
     * Each call returns a new provider, but all providers share one UUID per process.
     */
    fun create(): UniqueIdProvider {
        return UniqueIdProviderImpl()
    }
}
