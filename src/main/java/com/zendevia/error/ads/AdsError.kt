/*
 * The closed set of ad failures reportable as FwError; two variants carry a message or video id.
 */
package com.zendevia.error.ads

import com.zendevia.error.FwError

sealed interface AdsError : FwError {

    object ImaAdFailed : AdsError

    data class PlaybackFailed(
        val message: String,
    ) : AdsError

    data class VideoLoadFailed(
        val videoId: String,
    ) : AdsError
}
