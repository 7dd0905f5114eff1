package com.zendevia.di.lazy

/**
 * Runs [initializer] once, on the first read, holding [lock] (or itself when null).
 */
class SynchronizedLazyImpl<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T> {
    private val delegate = lazy(lock ?: this, initializer)

    override val value: T
        get() = delegate.value

    override fun isInitialized(): Boolean = delegate.isInitialized()
}
