package com.zendevia.feed.internal.remote.channelhashtags

import com.zendevia.feed.internal.remote.createFeed
import com.zendevia.feed.internal.remote.feedPage
import com.zendevia.gql.GqlParameterType
import com.zendevia.gql.GqlQuery

/** Creates the feed of the channel's videos that match the hashtag expression; gives its first page. */
internal class ChannelHashtagCursorUpdateMutation(
    pageNumber: Int,
    private val feed: ChannelHashtagRemoteFeed
) : (GqlQuery) -> Unit {
    override fun invoke(query: GqlQuery) = query.createFeed(
        "createChannelHashtagFeed", feed,
        GqlParameterType.String("channelId", feed.channelId),
        GqlParameterType.String("hashtagFilterExpression", feed.hashtag)
    )
}

/** The page after [cursor], the end cursor of the page before. */
internal class ChannelHashtagFeedQuery(
    direction: String?,
    private val feed: ChannelHashtagRemoteFeed,
    limit: Int,
    private val cursor: String?
) : (GqlQuery) -> Unit {
    override fun invoke(query: GqlQuery) = query.feedPage(feed, cursor)
}
