package com.zendevia.error.livestream

import com.zendevia.error.FwError

/**
 * Errors of a livestream page.
 */
sealed interface LivestreamError : FwError {
    /** No host livestream player initializer serves the stream's provider. */
    object MissingLivestreamInitializer : LivestreamError

    object InvalidPlaybackUrl : LivestreamError

    object EngineFailed : LivestreamError
}
