/*
 * Resolves a VAST ad model for a playable by first checking a shared local cache keyed by video
 * id, then fetching XML from a remote source and parsing it. Videos and streams use a
 * tracking-config request built from session, auth, product, environment and feed details, while
 * between-video ads use their own VAST tag. A mutex wraps the whole lookup, so the cache check,
 * the fetch and the store run as one step per call.
 */
package com.zendevia.datatracking.internal.config.repo

import com.zendevia.authentication.Authenticator
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.Streamable
import com.zendevia.common.feed.Video
import com.zendevia.common.feed.videoId
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.core.vastparser.XmlVastParser
import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.datatracking.EventTrackingRepository
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.Presentation
import com.zendevia.datatracking.internal.config.local.LocalConfigCache
import com.zendevia.datatracking.internal.config.remote.ConfigRequest
import com.zendevia.datatracking.internal.config.remote.RemoteConfigEmpty
import com.zendevia.datatracking.internal.config.remote.RemoteConfigSource
import com.zendevia.datatracking.internal.config.remote.RemoteConfigSuccess
import com.zendevia.datatracking.internal.config.remote.VastTagRequest
import com.zendevia.datatracking.internal.utility.TrackingUtils
import com.zendevia.player.common.Playable
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.utility.EnvironmentInfoProvider
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds [VastModel] for any given video-id
 */
internal class VastEventTrackingRepository(
    private val remoteConfigSource: RemoteConfigSource,
    private val vastParser: XmlVastParser,
    productInfoProvider: ProductInfoProvider,
    environmentInfoProvider: EnvironmentInfoProvider,
    private val sessionManager: SessionManager,
    private val embedInstanceId: String,
    private val feedResourceInfoProvider: FeedResourceInfoProvider?,
    private val oauthAppUid: String,
    private val presentation: Presentation,
    private val authenticator: Authenticator,
    private val localConfigCache: LocalConfigCache
) : EventTrackingRepository {

    /**
     * Product and environment values are read once at construction and reused in every request's
     * parameters.
     */
    private val productName = productInfoProvider.productName
    private val productVersion = productInfoProvider.productVersion
    private val osVersion = environmentInfoProvider.osVersion
    private val platform = environmentInfoProvider.platform

    /**
     * The lock is held across the suspend fetches, so two concurrent calls for the same video
     * cannot both miss the cache and fetch twice; calls for different videos also wait on each
     * other.
     */
    private val mutex = Mutex()

    override suspend fun getConfigModels(playable: Playable): VastModel? =
        mutex.withLock {
            val videoId = playable.payload.videoId

            // A cached model returns without any network call, and a null result is never stored,
            // so a video with no model is fetched again on the next call.
            localConfigCache.models[videoId]?.let { return@withLock it }

            // Both sources are queried; the tracking config wins over the VAST tag
            val trackedModel = trackAndParseVast(playable, videoId)
            // Each payload kind gets a model from at most one helper: a Video or Streamable only
            // from the tracking config, and a BetweenVideoAd only from its tag.
            val tagModel = loadVastFromTag(playable)

            return@withLock (trackedModel ?: tagModel)?.also {
                localConfigCache.models[videoId] = it
            }
        }

    private suspend fun trackAndParseVast(
        playable: Playable,
        videoId: String
    ): VastModel? {
        // An empty remote response maps to null rather than an error, and an ad payload skips the
        // request entirely.
        return when (playable.payload) {
            is Video, is Streamable -> {
                val trackingParams = buildTrackingParams(playable)
                val request = ConfigRequest(videoId, trackingParams)

                when (val result = remoteConfigSource.fetchConfig(request)) {
                    is RemoteConfigSuccess -> vastParser.parse(result.xml)
                    is RemoteConfigEmpty -> null
                }
            }

            is BetweenVideoAd -> null
        }
    }

    private suspend fun buildTrackingParams(playable: Playable): Map<String, String> {
        // The call suspends on a token refresh before the map is built, and the same user id fills
        // both _user_id and _visitor_id.
        val userId = authenticator.getRefreshedToken().userId
        val variant = playable.variant
        val isAutoplay = playable.autoplay

        return buildMap {
            put("embed_instance_id", embedInstanceId)
            put("format", "vast")
            put("video_id", playable.id)
            put("variant", variant)
            put("external", "false")
            put("session_id", sessionManager.session)
            put("duration", playable.duration.toString())
            put("_user_id", userId)
            put("platform", platform)
            put("product", productName)
            put("product_version", productVersion)
            put("os_version", osVersion)
            put("_visitor_id", userId)
            put("autoplay", isAutoplay.toString())
            put("oauth_app_uid", oauthAppUid)
            put("play_trigger", playable.playTriggerType.value)
            // When the feed provider is absent, the request sends an empty context instead of
            // dropping the key.
            put("context", feedResourceInfoProvider?.feedType ?: "")

            // With autoplay true, the request adds presentation and the embed_grid context; with
            // autoplay false, it sends embed_player and omits presentation.
            if (isAutoplay) {
                put("presentation", presentation.key)
                put("app_context_type", "embed_grid")
            } else {
                put("app_context_type", "embed_player")
            }

            // Channel, playlist and layout keys are added only when their values are non-null, so
            // the number of parameters varies per request.
            feedResourceInfoProvider?.channelId?.let { put("channel_id", it) }
            feedResourceInfoProvider?.playlistId?.let { put("playlist_id", it) }

            TrackingUtils.layoutStateName(playable.initialVideoPlayerLayoutState())?.let {
                put("initial_player_layout", it)
            }
            TrackingUtils.layoutStateName(playable.currentVideoPlayerLayoutState())?.let {
                put("player_layout", it)
            }
        }
    }

    private suspend fun loadVastFromTag(playable: Playable): VastModel? {
        // A non-ad payload, a null tag or an empty tag returns null here without any remote call.
        val vastTag = (playable.payload as? BetweenVideoAd)?.vastTag ?: return null
        if (vastTag.isEmpty()) return null

        val request = VastTagRequest(vastTag)
        return when (val result = remoteConfigSource.fetchConfig(request)) {
            is RemoteConfigSuccess -> vastParser.parse(result.xml)
            is RemoteConfigEmpty -> null
        }
    }
}
