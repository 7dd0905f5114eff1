package com.zendevia.error.player

import com.zendevia.error.FwError

/**
 * Errors of the full-screen player.
 */
sealed interface PlayerError : FwError {
    object FailedToEnterPip : PlayerError
}
