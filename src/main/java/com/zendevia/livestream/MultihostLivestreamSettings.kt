package com.zendevia.livestream

/**
 * Settings of multi-host livestreams: the engine's app id and, per number of hosts on screen, the
 * rectangle of each host.
 */
data class MultihostLivestreamSettings(
    val appId: String,
    val layouts: Map<Int, List<MultihostLivestreamLayout>>,
)

/** One host's rectangle, as fractions of the player's size. */
data class MultihostLivestreamLayout(
    val height: Double,
    val width: Double,
    val xAxis: Double,
    val yAxis: Double,
)
