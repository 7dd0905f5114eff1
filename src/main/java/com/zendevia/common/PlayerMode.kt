package com.zendevia.common

import java.io.Serializable

/**
 * How the player fits a video on screen: whole video visible, or filling the screen.
 */
enum class PlayerMode : Serializable {
    FIT_MODE,
    FULL_BLEED_MODE,
}
