/*
 * Describes one poster image for a video. Only id and url are required. The other nine values,
 * among them aspectRatio, the dimensions, internalScore, weight and videoKey, are nullable. A
 * companion fragment lists the same eleven keys.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

internal data class VideoPosterRemoteModel(
    @SerializedName("aspectRatio")
    val aspectRatio: String?,
    @SerializedName("format")
    val format: String?,
    @SerializedName("height")
    val height: Int?,
    @SerializedName("id")
    val id: String,
    @SerializedName("internalScore")
    val internalScore: Double?,
    @SerializedName("key")
    val key: String?,
    @SerializedName("original")
    val original: Boolean?,
    @SerializedName("url")
    val url: String,
    @SerializedName("videoKey")
    val videoKey: String?,
    @SerializedName("weight")
    val weight: Double?,
    @SerializedName("width")
    val width: Int?
) {
    internal companion object {
        /**
         * The eleven field calls follow the alphabetical order of the constructor properties, so a
         * missing or extra key can be checked line by line against it.
         */
        val gqlFragment: GqlField = gqlFragment {
            field("aspectRatio")
            field("format")
            field("height")
            field("id")
            field("internalScore")
            field("key")
            field("original")
            field("url")
            field("videoKey")
            field("weight")
            field("width")
        }
    }
}
