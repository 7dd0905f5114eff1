/*
 * Carries a call to action's tracking URL, type, translated type label and target URL from the
 * feed response; the companion fragment selects exactly these four fields for the GraphQL query.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

data class CallToActionRemoteModel(
    @SerializedName("trackUrl")
    val trackUrl: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("typeTranslation")
    val typeTranslation: String,
    @SerializedName("url")
    val url: String,
) {
    companion object {
        val gqlFragment: GqlField =
            gqlFragment {
                field("trackUrl")
                field("type")
                field("typeTranslation")
                field("url")
            }
    }
}
