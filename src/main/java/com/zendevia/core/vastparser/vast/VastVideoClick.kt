/*
 * Click URLs for one video ad; only clickThroughUrl is reassignable.
 */
package com.zendevia.core.vastparser.vast

internal data class VastVideoClick(
    var clickThroughUrl: String = "",
    val clickTrackingUrl: String = "",
    val customClickUrl: String = ""
)
