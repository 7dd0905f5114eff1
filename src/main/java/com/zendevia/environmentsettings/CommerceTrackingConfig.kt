/*
 * Carries commerce tracking settings read from JSON. These are the engagement allow and block
 * lists, two expiration spans counted in hours, and the traffic-source keys, each bound to its
 * snake_case key by SerializedName on the backing field.
 */
package com.zendevia.environmentsettings

import com.zendevia.gson.annotations.SerializedName

data class CommerceTrackingConfig (
    @field:SerializedName("engagement_tracking_allow_list") val engagementTrackingAllowList: List<String>,
    @field:SerializedName("engagement_tracking_block_list") val engagementTrackingBlockList: List<String>,
    @field:SerializedName("engagement_tracking_expiration_hours") val engagementTrackingExpirationHours: Int,
    @field:SerializedName("traffic_source_tracking_expiration_hours") val trafficSourceTrackingExpirationHours: Int,
    @field:SerializedName("traffic_source_tracking_keys") val trafficSourceTrackingKeys: List<String>
)
