package com.zendevia.common.video

import java.io.Serializable

/**
 * A subtitle track of a video in one [locale], read from [url].
 */
data class VideoSubtitle(
    val key: String,
    val locale: String,
    val url: String,
) : Serializable
