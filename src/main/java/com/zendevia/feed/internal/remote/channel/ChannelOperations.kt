package com.zendevia.feed.internal.remote.channel

import com.zendevia.feed.internal.remote.createFeed
import com.zendevia.feed.internal.remote.feedPage
import com.zendevia.gql.GqlParameterType
import com.zendevia.gql.GqlQuery

/** Creates the feed of the source's channel and gives its first page. */
internal class ChannelCursorUpdateMutation(pageNumber: Int, private val feed: ChannelRemoteFeed) : (GqlQuery) -> Unit {
    override fun invoke(query: GqlQuery) = query.createFeed(
        "createChannelPersonalizedFeed", feed, GqlParameterType.String("channelId", feed.channelId)
    )
}

/** The page after [cursor], the end cursor of the page before. */
internal class ChannelFeedQuery(
    direction: String?,
    private val feed: ChannelRemoteFeed,
    limit: Int,
    private val cursor: String?
) : (GqlQuery) -> Unit {
    override fun invoke(query: GqlQuery) = query.feedPage(feed, cursor)
}
