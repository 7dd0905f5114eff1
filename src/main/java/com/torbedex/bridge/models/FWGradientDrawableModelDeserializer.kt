/*
 * Builds a gradient model from a JSONObject and returns null for null input. Orientation is mapped
 * through FWGradientDrawableOrientation.fromValue only when the key holds non-blank text, and
 * colors are copied from the JSON array in order.
 */
package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWGradientDrawableOrientation
import org.json.JSONObject

object FWGradientDrawableModelDeserializer {
    private const val ORIENTATION_KEY = "orientation"
    private const val COLORS_KEY = "colors"

    fun fromJson(responseJson: JSONObject?): FWGradientDrawableModel? {
        if (responseJson == null) return null

        return FWGradientDrawableModel(
            orientation = (if (responseJson.has(ORIENTATION_KEY)) responseJson.optString(ORIENTATION_KEY) else null)
                ?.takeUnless(String::isBlank)
                ?.let { FWGradientDrawableOrientation.fromValue(it) },
            colors = responseJson.optJSONArray(COLORS_KEY).let { jsonArray ->
                if (jsonArray != null) {
                    // An empty array gives an empty list, while a missing or non-array value gives
                    // null.
                    MutableList(jsonArray.length()) { index ->
                        jsonArray.getString(index)
                    }
                } else {
                    null
                }
            }
        )
    }
}
