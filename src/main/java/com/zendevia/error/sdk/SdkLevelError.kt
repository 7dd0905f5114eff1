package com.zendevia.error.sdk

import com.zendevia.error.FwError

/**
 * Errors of the SDK as a whole.
 */
sealed interface SdkLevelError : FwError {
    /** A view was used before the SDK finished its init. */
    object SdkNotInitialized : SdkLevelError
}
