/*
 * Turns a font info model into a JSONObject with isCustom and the typeface value, or returns null
 * for a null model.
 */
package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWSystemTypeface
import org.json.JSONObject

object FWFontInfoModelSerializer {
    private const val IS_CUSTOM_KEY = "isCustom"
    private const val TYPEFACE_NAME_KEY = "typefaceName"

    fun toJson(model: FWFontInfoModel?): JSONObject? {
        if (model == null) return null

        return JSONObject().apply {
            // A null isCustom leaves the key out, since put removes a key given null.
            put(IS_CUSTOM_KEY, model.isCustom)
            put(TYPEFACE_NAME_KEY, FWSystemTypeface.toValue(model.typefaceName))
        }
    }
}
