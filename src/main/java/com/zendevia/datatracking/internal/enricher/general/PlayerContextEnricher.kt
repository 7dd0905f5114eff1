/*
 * Builds one map of player and host-app context per enrich call and copies it into the extra
 * properties of each BaseNabooEventRequest in the event; other request types are skipped. The map
 * draws on the environment, product info, the optional feed resource provider and the event's
 * current playable. Most absent optional values become empty strings, so those keys are still
 * present. Because putAll is used, a key already in a request's extra properties is overwritten.
 */
package com.zendevia.datatracking.internal.enricher.general

import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.internal.enricher.TrackingEventEnricher
import com.zendevia.datatracking.internal.request.BaseNabooEventRequest
import com.zendevia.datatracking.internal.utility.TrackingUtils
import com.zendevia.utility.EnvironmentInfoProvider

internal class PlayerContextEnricher(
    private val environmentInfoProvider: EnvironmentInfoProvider,
    private val productInfoProvider: ProductInfoProvider,
    private val embedInstanceId: String,
    private val oauthAppUid: String,
    private val feedResourceInfoProvider: FeedResourceInfoProvider?,
) : TrackingEventEnricher {

    override suspend fun enrich(event: TrackingEvent) {

        val currentPlayable = event.playable
        val props: Map<String, String> = mutableMapOf<String, String>().apply {
            // Only an autoplay value of true gives the grid context; false or a null playable
            // gives embed_player.
            this["app_context_type"] =
                if (currentPlayable?.autoplay == true) "embed_grid" else "embed_player"
            // A null feed resource provider leaves context, channel_id and playlist_id as empty
            // strings.
            this["context"] = feedResourceInfoProvider?.feedType ?: ""
            this["os_version"] = environmentInfoProvider.osVersion
            this["os_name"] = environmentInfoProvider.OS
            this["product"] = productInfoProvider.productName
            this["product_version"] = productInfoProvider.productVersion
            this["app_version"] = environmentInfoProvider.hostAppVersionName ?: ""
            this["country"] = environmentInfoProvider.countryCode
            this["locale"] = environmentInfoProvider.language
            this["track_version"] = productInfoProvider.productTrackVersion
            this["oauth_app_uid"] = oauthAppUid
            this["embed_instance_id"] = embedInstanceId
            this["platform"] = environmentInfoProvider.platform
            // Unlike the other keys, a null playable yields the text "null" here, since toString
            // is called on a nullable value.
            this["autoplay"] = currentPlayable?.autoplay.toString()
            this["play_trigger"] = currentPlayable?.playTriggerType?.value ?: ""
            // The layout state is obtained by calling the stored function at enrich time, so it
            // reflects the state at that moment; a null playable, function or result gives an
            // empty string.
            this["initial_player_layout"] =
                currentPlayable?.initialVideoPlayerLayoutState?.invoke()?.let(TrackingUtils::layoutStateName) ?: ""
            this["player_layout"] =
                currentPlayable?.currentVideoPlayerLayoutState?.invoke()?.let(TrackingUtils::layoutStateName) ?: ""
            this["channel_id"] = feedResourceInfoProvider?.channelId ?: ""
            this["playlist_id"] = feedResourceInfoProvider?.playlistId ?: ""
        }

        // The same props map is shared by every matching request in the event.
        event.requests
            .filterIsInstance<BaseNabooEventRequest>()
            .forEach { request ->
                request.extraProperties.putAll(props)
            }
    }
}
