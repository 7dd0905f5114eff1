/*
 * Describes one video file. Its url, format and id are required, while the watermark flag, height,
 * width and type are nullable. A companion fragment names every annotated key.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

internal data class VideoFileRemoteModel(
    @SerializedName("fileUrl")
    val fileUrl: String,
    @SerializedName("format")
    val format: String,
    @SerializedName("hasWatermark")
    val hasWatermark: Boolean?,
    @SerializedName("height")
    val height: Int?,
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String?,
    @SerializedName("width")
    val width: Int?
) {
    internal companion object {
        /**
         * Keys appear in the same alphabetical order as the properties, so a new property also
         * needs a matching field call here.
         */
        val gqlFragment: GqlField = gqlFragment {
            field("fileUrl")
            field("format")
            field("hasWatermark")
            field("height")
            field("id")
            field("type")
            field("width")
        }
    }
}
