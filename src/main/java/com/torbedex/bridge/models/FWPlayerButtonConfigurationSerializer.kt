/*
 * Turns a player button configuration into a JSONObject with one nested object per button, each
 * built by FWButtonInfoSerializer.toJson, or returns null for a null model. Its seven keys mirror
 * those read by FWPlayerButtonConfigurationDeserializer.
 */
package com.torbedex.bridge.models

import org.json.JSONObject

object FWPlayerButtonConfigurationSerializer {
    private const val VIDEO_DETAIL_BUTTON_KEY = "videoDetailButton"
    private const val CLOSE_BUTTON_KEY = "closeButton"
    private const val PIP_BUTTON_KEY = "pipButton"
    private const val MUTE_BUTTON_KEY = "muteButton"
    private const val UNMUTE_BUTTON_KEY = "unmuteButton"
    private const val PLAY_BUTTON_KEY = "playButton"
    private const val PAUSE_BUTTON_KEY = "pauseButton"

    fun toJson(model: FWPlayerButtonConfigurationModel?): JSONObject? {
        if (model == null) return null

        return JSONObject().apply {
            // Where toJson returns null for a button, put removes that key, so absent buttons are
            // left out rather than written as JSON null.
            put(VIDEO_DETAIL_BUTTON_KEY, FWButtonInfoSerializer.toJson(model.videoDetailButton))
            put(CLOSE_BUTTON_KEY, FWButtonInfoSerializer.toJson(model.closeButton))
            put(PIP_BUTTON_KEY, FWButtonInfoSerializer.toJson(model.pipButton))
            put(MUTE_BUTTON_KEY, FWButtonInfoSerializer.toJson(model.muteButton))
            put(UNMUTE_BUTTON_KEY, FWButtonInfoSerializer.toJson(model.unmuteButton))
            put(PLAY_BUTTON_KEY, FWButtonInfoSerializer.toJson(model.playButton))
            put(PAUSE_BUTTON_KEY, FWButtonInfoSerializer.toJson(model.pauseButton))
        }
    }
}
