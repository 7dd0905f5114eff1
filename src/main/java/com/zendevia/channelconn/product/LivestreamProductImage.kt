/*
 * Holds one product image record, with each field bound to the key named in its SerializedName
 * annotation.
 */
package com.zendevia.channelconn.product

import com.zendevia.gson.annotations.SerializedName

data class LivestreamProductImage(
    @SerializedName("id")
    var id: String,
    @SerializedName("image_src")
    var imageSrc: String,

    @SerializedName("image_id")
    var imageId: String,
    @SerializedName("image_position")
    var imagePosition: Int?
)
