/*
 * Gathers the tracking data of every ad in a VAST response into flat lists, one list per tracking
 * event. Each property is a getter that flattens the matching VastAd list. Results keep ad order,
 * then each ad's own order, and keep duplicates. An empty ads list gives empty lists.
 */
package com.zendevia.core.vastparser.vast

internal data class VastModel(
    val ads: List<VastAd> = emptyList()
) {
    /**
     * These are computed getters, not stored fields, so every read walks all ads again and builds
     * a new list.
     */
    val impressionUrls: List<String> get() = ads.flatMap(VastAd::impressionUrls)
    val creativeViewUrls: List<String> get() = ads.flatMap(VastAd::creativeViewUrls)
    val startTrackingUrls: List<String> get() = ads.flatMap(VastAd::startTrackingUrls)
    val firstQuartileTrackingUrls: List<String> get() = ads.flatMap(VastAd::firstQuartileTrackingUrls)
    val midpointTrackingUrls: List<String> get() = ads.flatMap(VastAd::midpointTrackingUrls)
    val thirdQuartileTrackingUrls: List<String> get() = ads.flatMap(VastAd::thirdQuartileTrackingUrls)
    val completeUrls: List<String> get() = ads.flatMap(VastAd::completeUrls)
    val pauseUrls: List<String> get() = ads.flatMap(VastAd::pauseUrls)
    val resumeUrls: List<String> get() = ads.flatMap(VastAd::resumeUrls)
    val rewindUrls: List<String> get() = ads.flatMap(VastAd::rewindUrls)
    val closeLinearUrls: List<String> get() = ads.flatMap(VastAd::closeLinearUrls)
    val fullscreenUrls: List<String> get() = ads.flatMap(VastAd::fullscreenUrls)
    val exitFullscreenUrls: List<String> get() = ads.flatMap(VastAd::exitFullscreenUrls)
    val muteUrls: List<String> get() = ads.flatMap(VastAd::muteUrls)
    val unmuteUrls: List<String> get() = ads.flatMap(VastAd::unmuteUrls)
    /**
     * Progress events keep each URL paired with its offset, unlike the plain string lists around
     * it.
     */
    val progressEvents: List<VastProgressEvent> get() = ads.flatMap(VastAd::progressEvents)
    val clickThroughUrls: List<String> get() = ads.flatMap(VastAd::clickThroughUrls)
    val clickTrackingUrls: List<String> get() = ads.flatMap(VastAd::clickTrackingUrls)
    val customClickUrls: List<String> get() = ads.flatMap(VastAd::customClickUrls)
    val acceptInvitationUrls: List<String> get() = ads.flatMap(VastAd::acceptInvitationUrls)
}
