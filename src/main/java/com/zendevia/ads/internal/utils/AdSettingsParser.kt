/*
 * Turns a JSON ad configuration into an AdSettings object, and separately deserializes VAST ad
 * payloads. The placement list is searched by type: a preroll CSAI tag yields IMA preroll
 * settings, which take the interstitial slot and carry along any FWAI interstitial settings, while
 * an "rm_infeed" FWAI tag yields in-feed settings. The shared buildFwaiSettings helper reads the
 * interstitial placement in both cases. JSON syntax errors are logged and reported as null.
 */
package com.zendevia.ads.internal.utils

import com.zendevia.ads.config.AdConfig
import com.zendevia.ads.config.Placement
import com.zendevia.ads.internal.log.AdsLogger
import com.zendevia.common.ad.AdOption
import com.zendevia.common.ad.AdSettings
import com.zendevia.common.ad.InFeedAdSettings
import com.zendevia.common.ad.InVideoPagerAdSettings
import com.zendevia.common.remote.VideoAdsBean
import com.zendevia.gson.Gson
import com.zendevia.gson.JsonSyntaxException

internal class AdSettingsParser(
    private val gson: Gson,
    private val adOption: AdOption?,
    private val logger: AdsLogger,
) {
    /**
     * Null input returns null at once; only JsonSyntaxException is caught, so other exceptions
     * from deserialization propagate to the caller.
     */
    fun parseAdSettings(json: String?): AdSettings? {
        json ?: return null
        return try {
            val adSettingsModel = gson.fromJson(json, AdConfig::class.java)
            // A missing config or placement list yields no interstitial and no in-feed settings
            val placements = adSettingsModel?.placements.orEmpty()
            // Yields settings only when a "preroll" placement has a CSAI tag. For example, a
            // preroll placement with tags [FWAI, CSAI] uses the CSAI tag's URL, while one with
            // only FWAI tags gives null here and the interstitial falls back below.
            val vastPreRollAdSettings =
                run parsingPreRollAds@{
                    placements
                        .firstOrNull { it.placementType == "preroll" }
                        ?.let { tempPlacement ->
                            tempPlacement.adTags
                                .filter { it.adInsertionMethod == "CSAI" } //CSAI VAST AdTagURI
                                .map { it.adTag }
                                .firstOrNull()
                                ?.let { adTagUri ->
                                    val fwaiSettings =
                                        placements
                                            .firstOrNull { it.placementType == "interstitial" && it.adTags.any { it.adTag.isNotEmpty() } }
                                            ?.buildFwaiSettings()
                                    InVideoPagerAdSettings.PreRollIma(
                                        AdTagUrlBuilder.build(adTagUri, adOption?.vastAttributes),
                                        fwaiSettings,
                                    )
                                } ?: return@parsingPreRollAds null
                        }
                }

            // A found preroll always wins the interstitial slot; only without it is the first
            // "interstitial" placement turned into FWAI settings.
            val interstitial =
                vastPreRollAdSettings ?: placements
                    .firstOrNull { it.placementType == "interstitial" }
                    ?.buildFwaiSettings()

            // Only the first "rm_infeed" placement is checked, and within it the first FWAI tag; a
            // null positions list becomes an empty one, and a null tag string gives no in-feed
            // settings.
            val infeedAdSettings =
                placements.firstOrNull { it.placementType == "rm_infeed" }?.let { tempPlacement ->
                    tempPlacement.adTags
                        .firstOrNull { it.adInsertionMethod == "FWAI" } //FWAI VAST AdTagURI
                        ?.let {
                            it.adTag?.let { adTag ->
                                val insertPositions = tempPlacement.positions ?: emptyList()
                                InFeedAdSettings(adTag, insertPositions)
                            }
                        }
                }

            AdSettings(
                interstitial = interstitial,
                inFeed = infeedAdSettings,
                isAdNetworkDuplicatedTrackingEnabled = adSettingsModel?.duplicateTracking ?: false,
            )
        } catch (e: JsonSyntaxException) {
            logger.e("Failed to parse ad settings: ${e.message}", throwable = e)
            null
        }
    }

    /**
     * Unlike parseAdSettings, this passes null input straight to Gson; a syntax error is logged
     * and returns null.
     */
    fun parseVastAds(json: String?): VideoAdsBean? {
        return try {
            gson.fromJson(json, VideoAdsBean::class.java)
        } catch (e: JsonSyntaxException) {
            logger.e("Failed to parse vast ads: ${e.message}", throwable = e)
            null
        }
    }

    private companion object {
        /**
         * Looks only at the first tag with a non-empty URL, so a placement with tags [CSAI, FWAI]
         * gives null because the CSAI tag comes first. An FWAI tag with missing offset and
         * interval gets offset 1 and interval 2.
         */
        fun Placement.buildFwaiSettings(): InVideoPagerAdSettings.Interstitial.Fwai? {
            return adTags
                .firstOrNull { it.adTag.isNotEmpty() }
                ?.let { adTag ->
                    when (adTag.adInsertionMethod) {
                        "FWAI" ->
                            InVideoPagerAdSettings.Interstitial.Fwai(
                                adTagUrl = adTag.adTag,
                                initialOffset = initialOffset ?: 1,
                                adInterval = adVideoInterval ?: 2,
                            )

                        "CSAI" -> {
                            null
                        }

                        else -> null
                    }
                }
        }
    }
}
