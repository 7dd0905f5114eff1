/*
 * Writes a countdown timer configuration model as a JSONObject holding its hidden flag and its
 * appearance value, and returns null when the model is null.
 */
package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWAppearanceMode
import org.json.JSONObject

object FWCountdownTimerConfigurationModelSerializer {
    private const val IS_HIDDEN_KEY = "isHidden"
    private const val APPEARANCE_KEY = "appearance"

    fun toJson(model: FWCountdownTimerConfigurationModel?): JSONObject? {
        if (model == null) return null

        return JSONObject().apply {
            put(IS_HIDDEN_KEY, model.isHidden)
            put(APPEARANCE_KEY, FWAppearanceMode.toValue(model.appearanceMode))
        }
    }
}
