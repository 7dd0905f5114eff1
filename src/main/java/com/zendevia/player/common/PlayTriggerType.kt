/*
 * Lists the ways playback can start, each carrying a fixed string value, and is Serializable.
 */
package com.zendevia.player.common

import java.io.Serializable

enum class PlayTriggerType(val value: String) : Serializable {
    CLICK_PLAY("clickplay"),
    PLAY_TRIGGER("play_trigger"),
    PLAY_URL("playurl"),
    AUTO_PLAY("autoplay"),
    SWIPE_PLAY("swipeplay"),
    LAUNCH_PLAY("launchplay");

    companion object {
        const val serialVersionUID = 1L
    }
}
