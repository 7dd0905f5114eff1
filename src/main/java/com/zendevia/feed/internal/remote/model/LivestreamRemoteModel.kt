/*
 * Models one livestream from a GraphQL feed response and builds the query fragment that requests
 * it. The companion's string constants are used both as the serialized names on the properties and
 * as the field names given to the fragment builder, so the fields requested and the keys read back
 * match. Nested objects are selected through their own models' fragments.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName
import com.zendevia.viewoptions.LogoConfig

/**
 * Nullable properties may be missing from a response. For example, logo is not requested at all
 * when logos are turned off. id fulfils NodeRemoteModel.
 */
internal data class LivestreamRemoteModel(
    @SerializedName(ACTION_URL)
    val actionUrl: String,
    @SerializedName(ANNOUNCEMENT)
    val announcement: String?,
    @SerializedName(CAPTION)
    val caption: String?,
    @SerializedName(CONFIG)
    val config: LivestreamConfigRemoteModel?,
    @SerializedName(DURATION)
    val duration: Double?,
    @SerializedName(ENDED_AT)
    val endedAt: String?,
    @SerializedName(ID)
    override val id: String,
    @SerializedName(KEY_MOMENTS)
    val keyMoments: List<KeyMomentRemoteModel>,
    @SerializedName(LOGO)
    val logo: String?,
    @SerializedName(PLAYBACK_URL)
    val playbackUrl: String?,
    @SerializedName(PRODUCTS)
    val products: List<ProductRemoteModel>,
    @SerializedName(PROVIDER_INFO)
    val providerInfo: LivestreamProviderInfoRemoteModel,
    @SerializedName(REPLAY)
    val replay: LivestreamReplayRemoteModel?,
    @SerializedName(SCHEDULED_AT)
    val scheduledAt: String,
    @SerializedName(SHARE)
    val share: ShareRemoteModel,
    @SerializedName(STARTED_AT)
    val startedAt: String?,
    @SerializedName(STATUS)
    val status: LivestreamStatusRemoteModel,
    @SerializedName(SUBTITLES)
    val subtitles: List<SubtitleRemoteModel>,
    @SerializedName(TRAILER)
    val trailer: VideoRemoteModel,
) : NodeRemoteModel {
    /**
     * ID is internal so other code in the module can use the same key. Every other name is private
     * to this model.
     */
    companion object {
        internal const val ID = "id"
        private const val PLAYBACK_URL = "playbackUrl"
        private const val ACTION_URL = "actionUrl"
        private const val CAPTION = "caption"
        private const val DURATION = "duration"
        private const val ANNOUNCEMENT = "announcement"
        private const val LOGO = "logo"
        private const val SCHEDULED_AT = "scheduledAt"
        private const val STARTED_AT = "startedAt"
        private const val ENDED_AT = "endedAt"
        private const val CONFIG = "config"
        private const val STATUS = "status"
        private const val PRODUCTS = "products"
        private const val SUBTITLES = "subtitles"
        private const val REPLAY = "replay"
        private const val KEY_MOMENTS = "keyMoments"
        private const val TRAILER = "trailer"
        private const val PROVIDER_INFO = "providerInfo"
        private const val SHARE = "share"

        /**
         * This is a function rather than a fixed value because the selection depends on logoConfig
         * and shareBaseUrl. Each call builds a new GqlField.
         */
        fun gqlFragment(logoConfig: LogoConfig, shareBaseUrl: String): GqlField = gqlFragment {
            field(ACTION_URL)
            field(ANNOUNCEMENT)
            field(CAPTION)
            fragment(CONFIG, LivestreamConfigRemoteModel.gqlFragment)
            field(DURATION)
            field(ENDED_AT)
            field(ID)
            fragment(KEY_MOMENTS, KeyMomentRemoteModel.gqlFragment)
            // Logo is selected only when logoConfig.showLogo is true, with parameters from
            // LogoRemoteModel. The logo property is declared nullable to allow for its absence.
            includeIf(logoConfig.showLogo) { field(LOGO, LogoRemoteModel.gqlParameters(logoConfig)) }
            field(PLAYBACK_URL)
            fragment(PRODUCTS, ProductRemoteModel.gqlFragment)
            fragment(PROVIDER_INFO, LivestreamProviderInfoRemoteModel.gqlFragment)
            fragment(REPLAY, LivestreamReplayRemoteModel.gqlFragment)
            field(SCHEDULED_AT)
            // Share goes through the builder's mutation call, with parameters derived from
            // shareBaseUrl and ShareRemoteModel's fragment as the sub-selection.
            mutation(
                name = SHARE,
                parameters = ShareRemoteModel.gqlParameters(shareBaseUrl),
                block = ShareRemoteModel.gqlFragment,
            )
            field(STARTED_AT)
            field(STATUS)
            fragment(SUBTITLES, SubtitleRemoteModel.gqlFragment)
            // The same logoConfig and shareBaseUrl are passed on to the trailer's fragment.
            fragment(TRAILER, VideoRemoteModel.gqlFragment(logoConfig, shareBaseUrl))
        }
    }
}
