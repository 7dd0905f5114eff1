/*
 * Plain value holding width, height and the aspect ratio as text and parts.
 */
package com.zendevia.player.common

data class AspectRatio(
    val width: Int,
    val height: Int,
    val aspectRatioStr: String,
    val widthAspect: Int,
    val heightAspect: Int
)
