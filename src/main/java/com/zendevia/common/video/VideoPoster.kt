package com.zendevia.common.video

import java.io.Serializable

/**
 * A poster image of a video; [format] is the image format, such as "jpg".
 */
data class VideoPoster(
    val id: String,
    val format: String?,
    val url: String?,
) : Serializable
