/*
 * Builds the GraphQL for a channel playlist feed. The mutation creates the feed from the channel
 * and playlist ids and gives the first page, and each query reads a later page.
 */
package com.zendevia.feed.internal.remote.playlist

import com.zendevia.feed.internal.remote.createFeed
import com.zendevia.feed.internal.remote.feedPage
import com.zendevia.gql.GqlParameterType
import com.zendevia.gql.GqlQuery

/** Creates the feed of the channel's playlist and gives its first page. */
internal class PlaylistMutation(pageSize: Int, private val feed: PlaylistRemoteSource) : (GqlQuery) -> Unit {
    override fun invoke(query: GqlQuery) = query.createFeed(
        "createChannelPlaylistFeed", feed,
        GqlParameterType.String("channelId", feed.channelId),
        GqlParameterType.String("playlistId", feed.playlistId)
    )
}

/** The page after [endCursor]. */
internal class PlaylistQuery(
    startCursor: String?,
    private val feed: PlaylistRemoteSource,
    index: Int,
    private val endCursor: String?
) : (GqlQuery) -> Unit {
    /**
     * A null endCursor drops the after argument, so the server answers from the start.
     */
    override fun invoke(query: GqlQuery) = query.feedPage(feed, endCursor)
}
