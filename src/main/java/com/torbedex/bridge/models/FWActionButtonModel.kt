package com.torbedex.bridge.models

/**
 * Style of the player's action and cancel buttons.
 */
data class FWActionButtonModel(
    val backgroundColor: String? = null,
    val textColor: String? = null,
    val borderColor: String? = null,
    val shape: FWShape? = null,
)
