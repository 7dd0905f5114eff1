package com.zendevia.feed.internal.remote.shareurl

import com.zendevia.feed.internal.remote.createFeed
import com.zendevia.feed.internal.remote.feedPage
import com.zendevia.gql.GqlParameterType
import com.zendevia.gql.GqlQuery

/** Creates the feed a share link opens (the shared item first) and gives its first page. */
internal class ShareUrlMutation(pageSize: Int, private val feed: ShareUrlRemoteSource) : (GqlQuery) -> Unit {
    override fun invoke(query: GqlQuery) =
        query.createFeed("createShareFeed", feed, GqlParameterType.String("url", feed.shareUrlId))
}

/** The page after [endCursor]. */
internal class ShareUrlQuery(
    startCursor: String?,
    private val feed: ShareUrlRemoteSource,
    index: Int,
    private val endCursor: String?
) : (GqlQuery) -> Unit {
    override fun invoke(query: GqlQuery) = query.feedPage(feed, endCursor)
}
