/*
 * Builds the GraphQL a discovery feed is read with: a mutation that creates the feed and gives its
 * first page, then one feed query for each later page.
 */
package com.zendevia.feed.internal.remote.discovery

import com.zendevia.feed.internal.remote.createFeed
import com.zendevia.feed.internal.remote.feedPage
import com.zendevia.gql.GqlQuery

/** Creates a discovery feed and gives its first page. */
internal class DiscoveryMutation(position: Int, private val feed: DiscoveryFeedRemote) : (GqlQuery) -> Unit {
    /**
     * createDiscoverFeed takes no arguments besides the selected fields.
     */
    override fun invoke(query: GqlQuery) = query.createFeed("createDiscoverFeed", feed)
}

/** The page after [endCursor]. */
internal class DiscoveryQuery(
    startCursor: String?,
    private val feed: DiscoveryFeedRemote,
    index: Int,
    private val endCursor: String?
) : (GqlQuery) -> Unit {
    /**
     * A null endCursor drops the after argument.
     */
    override fun invoke(query: GqlQuery) = query.feedPage(feed, endCursor)
}
