/*
 * Builds the query for a source that holds exactly one item. It asks videoOrLiveStream by the
 * content id and selects the fields of whichever of the three node types the server returns.
 */
package com.zendevia.feed.internal.remote.singlecontent

import com.zendevia.feed.internal.remote.model.LivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.ShowroomLivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.VideoRemoteModel
import com.zendevia.gql.GqlParameterType
import com.zendevia.gql.GqlQuery

/** The one video or livestream of the source: videoOrLiveStream(id). */
internal class SingleContentQuery(private val feed: SingleContentRemoteSource) : (GqlQuery) -> Unit {
    override fun invoke(query: GqlQuery) {
        query.field("videoOrLiveStream", listOf(GqlParameterType.String("id", feed.contentId))) {
            union {
                // The three fragments are built with the same logo setting and feed key.
                fragment("Video", VideoRemoteModel.gqlFragment(feed.logoConfig, feed.feedKey))
                fragment("LiveStream", LivestreamRemoteModel.gqlFragment(feed.logoConfig, feed.feedKey))
                fragment("ShowroomLivestream", ShowroomLivestreamRemoteModel.gqlFragment(feed.logoConfig, feed.feedKey))
            }
        }
    }
}
