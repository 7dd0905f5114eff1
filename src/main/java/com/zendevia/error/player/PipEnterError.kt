/*
 * Lists the fixed reasons a picture-in-picture request can fail. Each reason is a stateless
 * singleton, so callers can match them all in an exhaustive when.
 */
package com.zendevia.error.player

import com.zendevia.error.FwError

/**
 * Why a request to enter picture-in-picture failed.
 */
sealed interface PipEnterError : FwError {
    object SdkIsNotInitialized : PipEnterError

    object NotSupported : PipEnterError

    object DisabledByUser : PipEnterError

    object NoActivePlayer : PipEnterError

    object DisabledByClient : PipEnterError

    object NoPlayingPlayer : PipEnterError
}
