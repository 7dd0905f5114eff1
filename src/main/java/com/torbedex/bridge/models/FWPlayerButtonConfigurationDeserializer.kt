/*
 * Builds a player button configuration from a JSONObject by reading seven nested objects, one per
 * button, and passing each one to FWButtonInfoDeserializer.fromJson. Null input gives null. The
 * keys match those that FWPlayerButtonConfigurationSerializer writes, so the two objects must
 * change together.
 */
package com.torbedex.bridge.models

import org.json.JSONObject

object FWPlayerButtonConfigurationDeserializer {
    private const val VIDEO_DETAIL_BUTTON_KEY = "videoDetailButton"
    private const val CLOSE_BUTTON_KEY = "closeButton"
    private const val PIP_BUTTON_KEY = "pipButton"
    private const val MUTE_BUTTON_KEY = "muteButton"
    private const val UNMUTE_BUTTON_KEY = "unmuteButton"
    private const val PLAY_BUTTON_KEY = "playButton"
    private const val PAUSE_BUTTON_KEY = "pauseButton"

    fun fromJson(responseJson: JSONObject?): FWPlayerButtonConfigurationModel? {
        if (responseJson == null) return null

        // optJSONObject yields null for a missing key or a non-object value. That null is handed
        // to fromJson rather than skipped, so fromJson's null handling decides the field.
        return FWPlayerButtonConfigurationModel(
            videoDetailButton = responseJson.optJSONObject(VIDEO_DETAIL_BUTTON_KEY).let(FWButtonInfoDeserializer::fromJson),
            closeButton = responseJson.optJSONObject(CLOSE_BUTTON_KEY).let(FWButtonInfoDeserializer::fromJson),
            pipButton = responseJson.optJSONObject(PIP_BUTTON_KEY).let(FWButtonInfoDeserializer::fromJson),
            muteButton = responseJson.optJSONObject(MUTE_BUTTON_KEY).let(FWButtonInfoDeserializer::fromJson),
            unmuteButton = responseJson.optJSONObject(UNMUTE_BUTTON_KEY).let(FWButtonInfoDeserializer::fromJson),
            playButton = responseJson.optJSONObject(PLAY_BUTTON_KEY).let(FWButtonInfoDeserializer::fromJson),
            pauseButton = responseJson.optJSONObject(PAUSE_BUTTON_KEY).let(FWButtonInfoDeserializer::fromJson),
        )
    }
}
