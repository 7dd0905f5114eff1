package com.zendevia.sdk

/**
 * Why [TorbeDex.init] did not start the SDK.
 */
sealed class FireworkInitError {
    /** The SDK was already initialized; the first init stands. */
    object AlreadyInitializedError : FireworkInitError()
}
