package com.zendevia.ads.config

import com.zendevia.gson.annotations.SerializedName

/**
 * One level of the server's ad configuration, as read from JSON: where ads go ([placements]) and
 * whether ad networks may track an event more than once.
 */
internal data class AdConfig(
    @field:SerializedName("placements") val placements: List<Placement>?,
    @field:SerializedName("duplicate_tracking") val duplicateTracking: Boolean?,
)

/**
 * Ads of one kind ("preroll", "interstitial" or "rm_infeed"): their tags, the feed positions of
 * in-feed ads, and after how many videos interstitial ads start and repeat.
 */
internal data class Placement(
    @field:SerializedName("placement_type") val placementType: String?,
    @field:SerializedName("ad_tags") val adTags: List<AdTag>,
    @field:SerializedName("positions") val positions: List<Int>?,
    @field:SerializedName("initial_offset") val initialOffset: Int?,
    @field:SerializedName("ad_video_interval") val adVideoInterval: Int?,
)

/**
 * An ad tag URL and how its ads are inserted: "CSAI" (played by the client's ad player) or
 * "FWAI" (ad pages in the feed and the pager).
 */
internal data class AdTag(
    @field:SerializedName("ad_insertion_method") val adInsertionMethod: String?,
    @field:SerializedName("ad_tag") val adTag: String,
)
