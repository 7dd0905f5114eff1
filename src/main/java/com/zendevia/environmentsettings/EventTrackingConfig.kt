/*
 * Holds event names to allow and to block, read from snake_case JSON keys.
 */
package com.zendevia.environmentsettings

import com.zendevia.gson.annotations.SerializedName

data class EventTrackingConfig(
    @field:SerializedName("event_allow_list") val eventAllowList: List<String>,
    @field:SerializedName("event_block_list") val eventBlockList: List<String>
)
