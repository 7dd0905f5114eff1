/*
 * Turns a gradient model into a JSONObject holding the orientation value and, when there are
 * colors, a colors array, or returns null for a null model.
 */
package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWGradientDrawableOrientation
import org.json.JSONArray
import org.json.JSONObject

object FWGradientDrawableModelSerializer {
    private const val ORIENTATION_KEY = "orientation"
    private const val COLORS_KEY = "colors"

    fun toJson(model: FWGradientDrawableModel?): JSONObject? {
        if (model == null) return null

        return JSONObject().apply {
            put(ORIENTATION_KEY, FWGradientDrawableOrientation.toValue(model.orientation))
            // A null or empty color list leaves the key out, so an empty list reads back as null
            // through the deserializer.
            model.colors?.takeIf(List<String>::isNotEmpty)?.let { colors ->
                put(COLORS_KEY, JSONArray().apply {
                    colors.forEach { color ->
                        put(color)
                    }
                })
            }
        }
    }
}
