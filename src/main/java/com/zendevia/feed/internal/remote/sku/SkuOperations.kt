package com.zendevia.feed.internal.remote.sku

import com.zendevia.feed.internal.remote.createFeed
import com.zendevia.feed.internal.remote.feedPage
import com.zendevia.gql.GqlParameterType
import com.zendevia.gql.GqlQuery

/** Creates the feed of the channel's videos that show the products (external ids); gives its first page. */
internal class SkuMutation(pageSize: Int, private val feed: SkuRemoteSource) : (GqlQuery) -> Unit {
    override fun invoke(query: GqlQuery) = query.createFeed(
        "createChannelProductExtIdFeed", feed,
        GqlParameterType.String("channelId", feed.feedId),
        GqlParameterType.ListParam("productExtIds", feed.skuIds)
    )
}

/** The page after [endCursor]. */
internal class SkuQuery(
    startCursor: String?,
    private val feed: SkuRemoteSource,
    index: Int,
    private val endCursor: String?
) : (GqlQuery) -> Unit {
    override fun invoke(query: GqlQuery) = query.feedPage(feed, endCursor)
}
