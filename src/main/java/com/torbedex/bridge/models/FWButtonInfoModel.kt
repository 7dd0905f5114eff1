package com.torbedex.bridge.models

/**
 * A player button's icon, by drawable name in the app, and its tint color.
 */
data class FWButtonInfoModel(
    val imageName: String? = null,
    val color: String? = null,
)
