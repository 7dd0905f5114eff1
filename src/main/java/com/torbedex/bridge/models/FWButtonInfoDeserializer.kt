/*
 * Reads a player button's icon name and color from JSON. Null input gives null, and a missing or
 * JSON-null key leaves that field null.
 */
package com.torbedex.bridge.models

import org.json.JSONObject

object FWButtonInfoDeserializer {
    private const val IMAGE_NAME_KEY = "imageName"
    private const val COLOR_KEY = "color"

    fun fromJson(responseJson: JSONObject?): FWButtonInfoModel? {
        if (responseJson == null) return null

        return FWButtonInfoModel(
            imageName = responseJson.stringOrNull(IMAGE_NAME_KEY),
            color = responseJson.stringOrNull(COLOR_KEY),
        )
    }
}
