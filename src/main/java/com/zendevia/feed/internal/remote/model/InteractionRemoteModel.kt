/*
 * Models the interactive elements a video can carry: polls with options, questions that may
 * collect an email, and an Unknown singleton. Each concrete type's companion fragment lists the
 * fields that Gson later reads into it.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

sealed interface InteractionRemoteModel {
    data class Poll(
        @SerializedName("id")
        val id: String,
        @SerializedName("options")
        val options: List<PollOptionRemoteModel>,
        @SerializedName("prompt")
        val prompt: String,
    ) : InteractionRemoteModel {
        companion object {
            val gqlFragment: GqlField =
                gqlFragment {
                    field("id")
                    // Options are requested through their own nested fragment rather than as a
                    // scalar field.
                    fragment("options", PollOptionRemoteModel.gqlFragment)
                    field("prompt")
                }
        }
    }

    data class Question(
        @SerializedName("id")
        val id: String,
        @SerializedName("prompt")
        val prompt: String,
        @SerializedName("collectEmail")
        val collectEmail: Boolean,
    ) : InteractionRemoteModel {
        companion object {
            val gqlFragment: GqlField =
                gqlFragment {
                    field("id")
                    field("prompt")
                    field("collectEmail")
                }
        }
    }

    /**
     * Has no fields; VideoMapper logs it and leaves it out of the mapped interactions.
     */
    object Unknown : InteractionRemoteModel
}
