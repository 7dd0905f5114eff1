/*
 * Models a livestream's replay: a required replay URL and an optional skipsTo value. It also
 * provides the fragment that selects both fields.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlField
import com.zendevia.gql.gqlFragment
import com.zendevia.gson.annotations.SerializedName

internal data class LivestreamReplayRemoteModel(
    @SerializedName(REPLAY_URL)
    val replayUrl: String,
    @SerializedName(SKIPS_TO)
    val skipsTo: Double?,
) {
    companion object {
        private const val REPLAY_URL = "replayUrl"
        private const val SKIPS_TO = "skipsTo"

        /**
         * Built once with the companion, because it takes no parameters.
         */
        val gqlFragment: GqlField = gqlFragment {
            field(REPLAY_URL)
            field(SKIPS_TO)
        }
    }
}
