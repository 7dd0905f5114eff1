/*
 * Builds a font info model from a JSONObject and returns null for null input. A missing isCustom
 * reads as false, and a missing or blank typefaceName gives a null typeface.
 */
package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWSystemTypeface
import org.json.JSONObject

object FWFontInfoModelDeserializer {
    private const val IS_CUSTOM_KEY = "isCustom"
    private const val TYPEFACE_NAME_KEY = "typefaceName"

    fun fromJson(responseJson: JSONObject?): FWFontInfoModel? {
        if (responseJson == null) return null

        // For example, {"typefaceName":"  "} yields typefaceName null and isCustom false.
        return FWFontInfoModel(
            isCustom = responseJson.optBoolean(IS_CUSTOM_KEY, false),
            typefaceName = (if (responseJson.has(TYPEFACE_NAME_KEY)) responseJson.optString(TYPEFACE_NAME_KEY) else null)
                ?.takeUnless(String::isBlank)
                ?.let { FWSystemTypeface.fromValue(it) },
        )
    }
}
