package com.torbedex.bridge.models

import org.json.JSONObject

object FWButtonInfoSerializer {
    private const val IMAGE_NAME_KEY = "imageName"
    private const val COLOR_KEY = "color"

    fun toJson(model: FWButtonInfoModel?): JSONObject? {
        if (model == null) return null

        // A null field is left out, because put with null removes the key.
        return JSONObject().apply {
            put(IMAGE_NAME_KEY, model.imageName)
            put(COLOR_KEY, model.color)
        }
    }
}
