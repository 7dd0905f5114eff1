package com.zendevia.environmentsettings

/**
 * One tile of a multi-stream layout, as fractions of the player: size, then position of its top
 * left corner.
 */
data class MultiStreamConfigLayout(
    val height: Double,
    val width: Double,
    val xAxis: Double,
    val yAxis: Double,
)
