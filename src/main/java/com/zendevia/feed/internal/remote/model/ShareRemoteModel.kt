/*
 * Holds the share link read from a remote response, and supplies the query pieces that request it:
 * a selection of shareLink plus a baseUrl argument.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlMutation
import com.zendevia.gql.GqlParameterType
import com.zendevia.gql.gqlParamOf
import com.zendevia.gson.annotations.SerializedName

data class ShareRemoteModel(
    @SerializedName("shareLink")
    val shareLink: String
) {

    companion object {
        val gqlFragment: GqlMutation.() -> Unit = {
            field("shareLink")
        }

        fun gqlParameters(shareBaseUrl: String): List<GqlParameterType> = gqlParamOf(
            GqlParameterType.String("baseUrl", shareBaseUrl)
        )
    }
}
