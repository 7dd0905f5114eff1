package com.zendevia.core.vastparser.vast

/**
 * The tracking data of one VAST ad (InLine or Wrapper), gathered over all its creatives. Each list
 * keeps the document order of its URLs.
 */
internal data class VastAd(
    val impressionUrls: List<String> = emptyList(),
    val creativeViewUrls: List<String> = emptyList(),
    val startTrackingUrls: List<String> = emptyList(),
    val firstQuartileTrackingUrls: List<String> = emptyList(),
    val midpointTrackingUrls: List<String> = emptyList(),
    val thirdQuartileTrackingUrls: List<String> = emptyList(),
    val completeUrls: List<String> = emptyList(),
    val pauseUrls: List<String> = emptyList(),
    val resumeUrls: List<String> = emptyList(),
    val rewindUrls: List<String> = emptyList(),
    val closeLinearUrls: List<String> = emptyList(),
    val fullscreenUrls: List<String> = emptyList(),
    val exitFullscreenUrls: List<String> = emptyList(),
    val muteUrls: List<String> = emptyList(),
    val unmuteUrls: List<String> = emptyList(),
    val progressEvents: List<VastProgressEvent> = emptyList(),
    val clickThroughUrls: List<String> = emptyList(),
    val clickTrackingUrls: List<String> = emptyList(),
    val customClickUrls: List<String> = emptyList(),
    val acceptInvitationUrls: List<String> = emptyList(),
)
