/*
 * Models a showroom livestream as read from a remote GraphQL response and builds the matching
 * field selection. Each JSON key is bound to a property through SerializedName, and nested objects
 * reuse the selections from their own models' companions. The selection depends on two inputs, the
 * logo settings and the share base URL, and both are also passed on to the nested video selection.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName
import com.zendevia.viewoptions.LogoConfig

/**
 * The logo is requested only when showLogo is true, so it must stay nullable here to cover
 * responses that omit it.
 */
internal data class ShowroomLivestreamRemoteModel(
    @SerializedName("caption")
    val caption: String,
    @SerializedName("endedAt")
    val endedAt: String?,
    @SerializedName("enforceCustomUsername")
    val enforceCustomUsername: Boolean,
    @SerializedName("id")
    override val id: String,
    @SerializedName("keyMoments")
    val keyMoments: List<KeyMomentRemoteModel>,
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("playbackUrl")
    val playbackUrl: String?,
    @SerializedName("products")
    val products: List<ProductRemoteModel>,
    @SerializedName("providerInfo")
    val providerInfo: LivestreamProviderInfoRemoteModel,
    @SerializedName("replay")
    val replay: LivestreamReplayRemoteModel?,
    @SerializedName("replayEnabled")
    val replayEnabled: Boolean,
    @SerializedName("requiresAccessCode")
    val requiresAccessCode: Boolean?,
    @SerializedName("scheduledAt")
    val scheduledAt: String,
    @SerializedName("share")
    val share: ShareRemoteModel,
    @SerializedName("showroomId")
    val showroomId: String,
    @SerializedName("startedAt")
    val startedAt: String?,
    @SerializedName("status")
    val status: LivestreamStatusRemoteModel,
    @SerializedName("subtitles")
    val subtitles: List<SubtitleRemoteModel>,
    @SerializedName("videoPosters")
    val videoPosters: List<VideoPosterRemoteModel>,
    @SerializedName("video")
    val video: VideoRemoteModel
) : NodeRemoteModel {

    companion object {

        fun gqlFragment(logoConfig: LogoConfig, shareBaseUrl: String): GqlField = gqlFragment {
            field("caption")
            field("endedAt")
            field("enforceCustomUsername")
            field("id")
            fragment("keyMoments", KeyMomentRemoteModel.gqlFragment)
            // The logo field is added only when showLogo is true, with arguments built from the
            // same logoConfig. Otherwise the response carries no logo.
            includeIf(logoConfig.showLogo) {
                field("logo", LogoRemoteModel.gqlParameters(logoConfig))
            }
            field("playbackUrl")
            fragment("products", ProductRemoteModel.gqlFragment)
            fragment("providerInfo", LivestreamProviderInfoRemoteModel.gqlFragment)
            fragment("replay", LivestreamReplayRemoteModel.gqlFragment)
            field("replayEnabled")
            field("requiresAccessCode")
            field("scheduledAt")
            // The share field takes the baseUrl argument built from shareBaseUrl and selects only
            // shareLink, through ShareRemoteModel's companion.
            mutation("share", ShareRemoteModel.gqlParameters(shareBaseUrl), ShareRemoteModel.gqlFragment)
            field("showroomId")
            field("startedAt")
            field("status")
            fragment("subtitles", SubtitleRemoteModel.gqlFragment)
            fragment("videoPosters", VideoPosterRemoteModel.gqlFragment)
            // The nested video selection receives the same logoConfig and shareBaseUrl, so both
            // settings reach that selection too.
            fragment("video", VideoRemoteModel.gqlFragment(logoConfig, shareBaseUrl))
        }
    }
}
