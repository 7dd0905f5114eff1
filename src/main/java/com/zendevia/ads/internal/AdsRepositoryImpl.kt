package com.zendevia.ads.internal

import com.zendevia.ads.AdSettingsRepository
import com.zendevia.ads.AdsRepository
import com.zendevia.ads.internal.log.AdsLogger
import com.zendevia.ads.internal.utils.AdSettingsParser
import com.zendevia.ads.internal.utils.AsStringFunction
import com.zendevia.ads.model.AdSettingsResponse
import com.zendevia.authentication.Authenticator
import com.zendevia.common.ad.AdSettings
import com.zendevia.common.remote.VideoAdsBean
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.gson.Gson
import com.zendevia.gson.JsonSyntaxException
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The ads service of one feed scope: the video ads of an ad channel from GET
 * /api/channels/<account>/video_ads?context_id=<context>, and the ad settings of the scope's feed
 * from GET /api/ad_settings?oauth_app_uid=&channel_id=&playlist_id=, whose app, channel and
 * playlist levels each come as a JSON string. Both go with the SDK's token headers; a failed
 * request or an unreadable answer gives no ads and no settings.
 */
internal class AdsRepositoryImpl(
    private val httpClient: HttpClient,
    private val authenticator: Authenticator,
    private val gson: Gson,
    private val parser: AdSettingsParser,
    private val feedResourceInfoProvider: FeedResourceInfoProvider?,
    private val clientId: String,
    private val logger: AdsLogger,
) : AdsRepository, AdSettingsRepository {

    private val mutex = Mutex()
    private var adSettingsLoaded = false
    private var effectiveAdSettings: AdSettings? = null

    override suspend fun downloadVideoAds(accountId: String, contextId: String): List<VideoAdsBean.Ad> {
        val body = get("/api/channels/$accountId/video_ads", mapOf("context_id" to contextId)) ?: return emptyList()
        return parser.parseVastAds(body)?.ads.orEmpty()
    }

    /**
     * Fetched once for the scope, as every tracked event asks for it. The most specific level the
     * server has wins: the playlist's, else the channel's, else the app's; the host's VAST
     * attributes are already in its pre-roll tag.
     */
    override suspend fun getEffectiveAdSettings(): AdSettings? = mutex.withLock {
        if (!adSettingsLoaded) {
            effectiveAdSettings = fetchAdSettings()?.run { playlistLevelConfig ?: channelLevelConfig ?: appLevelConfig }
            adSettingsLoaded = true
        }
        effectiveAdSettings
    }

    private suspend fun fetchAdSettings(): AdSettingsResponse? {
        val query = buildMap {
            put("oauth_app_uid", clientId)
            feedResourceInfoProvider?.channelId?.let { put("channel_id", it) }
            feedResourceInfoProvider?.playlistId?.let { put("playlist_id", it) }
        }
        val body = get("/api/ad_settings", query) ?: return null
        val levels = try {
            gson.fromJson(body, Map::class.java) ?: return null
        } catch (e: JsonSyntaxException) {
            logger.e("Failed to read ad settings: ${e.message}", throwable = e)
            return null
        }
        fun level(name: String) = parser.parseAdSettings(AsStringFunction(levels[name]))
        return AdSettingsResponse(level("app_level_config"), level("channel_level_config"), level("playlist_level_config"))
    }

    private suspend fun get(endpoint: String, query: Map<String, String>): String? {
        val request = HttpRequest.Builder(endpoint)
            .queryParameters(query)
            .headers(authenticator.getRefreshedToken().buildHeaders())
            .build()
        return when (val state = httpClient.execute(request)) {
            is RequestState.Success -> state.value
            is RequestState.Error -> {
                logger.e("Ad request $endpoint failed: ${state.code} ${state.message}", throwable = state.e)
                null
            }
        }
    }
}
