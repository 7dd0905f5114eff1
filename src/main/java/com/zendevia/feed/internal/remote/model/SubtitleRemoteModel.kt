/*
 * Describes one subtitle entry by its key, locale and url, all required strings, and pairs the
 * class with a fragment that names those same three keys.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

internal data class SubtitleRemoteModel(
    @SerializedName("key")
    val key: String,
    @SerializedName("locale")
    val locale: String,
    @SerializedName("url")
    val url: String
) {
    internal companion object {
        val gqlFragment: GqlField = gqlFragment {
            field("key")
            field("locale")
            field("url")
        }
    }
}
