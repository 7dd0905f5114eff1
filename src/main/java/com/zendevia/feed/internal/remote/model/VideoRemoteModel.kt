/*
 * Describes one video node returned by a GraphQL API and builds the query selection that fetches
 * it. The companion's gqlFragment assembles the selection set, and the JSON response is mapped
 * onto the data class through the SerializedName keys, which use the same strings as the selected
 * field names. Nested objects are selected through their own remote models' fragments. The logo
 * and share selections take parameters from the caller's arguments.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName
import com.zendevia.viewoptions.LogoConfig

/**
 * The overridden id satisfies NodeRemoteModel; logo stays null whenever the query left it out.
 */
internal data class VideoRemoteModel(
    @SerializedName("badge") val badge: BadgeRemoteModel?,
    @SerializedName("callToAction") val callToAction: CallToActionRemoteModel?,
    @SerializedName("caption") val caption: String?,
    @SerializedName("duration") val duration: Double?,
    @SerializedName("engagementUrl") val engagementUrl: String,
    @SerializedName("hashtags") val hashtags: List<String>,
    @SerializedName("height") val height: Int?,
    @SerializedName("id") override val id: String,
    @SerializedName("interactions") val interactions: List<InteractionRemoteModel>,
    @SerializedName("logo") val logo: String?,
    @SerializedName("products") val products: List<ProductRemoteModel>,
    @SerializedName("share") val share: ShareRemoteModel,
    @SerializedName("subtitles") val subtitles: List<SubtitleRemoteModel>,
    @SerializedName("tags") val tags: List<TagRemoteModel>,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String,
    @SerializedName("videoFiles") val videoFiles: List<VideoFileRemoteModel>,
    @SerializedName("videoPosters") val videoPosters: List<VideoPosterRemoteModel>,
    @SerializedName("videoType") val videoType: String?,
    @SerializedName("width") val width: Int?
) : NodeRemoteModel{

    companion object{
        /**
         * Builds a new selection on each call because logo and share depend on the arguments:
         * logoConfig decides whether logo is selected and how it is parameterised, and
         * shareBaseUrl feeds the share parameters.
         */
        fun gqlFragment(
            logoConfig: LogoConfig,
            shareBaseUrl: String
        ): GqlField = gqlFragment {
            field("badge")
            fragment("callToAction", CallToActionRemoteModel.gqlFragment)
            field("caption")
            field("duration")
            field("engagementUrl")
            field("hashtags")
            field("height")
            field("id")
            field("interactions") {
                // An interaction is either a poll or a question, so each concrete type gets its
                // own fragment inside the union.
                union {
                    fragment("Poll", InteractionRemoteModel.Poll.gqlFragment)
                    fragment("Question", InteractionRemoteModel.Question.gqlFragment)
                }
            }
            // The logo is only requested when the view options ask for it
            includeIf(logoConfig.showLogo) {
                field("logo", LogoRemoteModel.gqlParameters(logoConfig))
            }
            fragment("products", ProductRemoteModel.gqlFragment)
            // Share takes arguments built from shareBaseUrl as well as its fragment, so its
            // selection changes with the caller's base URL.
            mutation("share", ShareRemoteModel.gqlParameters(shareBaseUrl), ShareRemoteModel.gqlFragment)
            fragment("subtitles", SubtitleRemoteModel.gqlFragment)
            fragment("tags", TagRemoteModel.gqlFragment)
            field("thumbnailUrl")
            fragment("videoFiles", VideoFileRemoteModel.gqlFragment)
            fragment("videoPosters",VideoPosterRemoteModel.gqlFragment)
            field("videoType")
            field("width")
        }
    }
}
