package com.zendevia.common

/**
 * Whether the SDK finished its init. Callers read it both as a property and as a function.
 */
object SdkStateHolder {
    @Volatile
    private var initialized = false

    val isSdkInitialized: Boolean
        @JvmName("isSdkInitializedValue") get() = initialized

    fun isSdkInitialized(): Boolean = initialized

    /** Marks the SDK initialized; called once its init has succeeded. */
    fun sdkInitialized() {
        initialized = true
    }
}
