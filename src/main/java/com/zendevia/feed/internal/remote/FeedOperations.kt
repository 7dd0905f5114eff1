package com.zendevia.feed.internal.remote

import com.zendevia.gql.GqlField
import com.zendevia.gql.GqlParameterType
import com.zendevia.gql.GqlQuery
import com.zendevia.gql.gqlFragment

/**
 * The GraphQL operations the feed sources share. The first page of most feeds comes from a
 * mutation that creates the feed on the server (createDiscoverFeed, createChannelPersonalizedFeed,
 * ...); later pages come from the query field feed(after: endCursor), the end cursor of the page
 * before. Both answer a Feed (id and itemsConnection) or a FeedNotFoundError.
 */
internal fun GqlQuery.createFeed(name: String, source: RemoteFeedDataSource, vararg arguments: GqlParameterType) {
    mutation(name, arguments.asList()) {
        union {
            fragment("Feed", source.feedFields())
            fragment("FeedNotFoundError", source.messageFragment)
        }
    }
}

internal fun GqlQuery.feedPage(source: RemoteFeedDataSource, endCursor: String?) {
    field("feed", listOfNotNull(endCursor?.let { GqlParameterType.String("after", it) })) {
        union {
            fragment("Feed", source.feedFields())
            fragment("FeedNotFoundError", source.messageFragment)
        }
    }
}

/** The page of a connection: its cursors and its edges. */
internal fun RemoteFeedDataSource.connectionFields(): GqlField = gqlFragment {
    fragment("pageInfo", pageInfoFragment)
    fragment("edges", edgesFragment)
}

private fun RemoteFeedDataSource.feedFields(): GqlField = gqlFragment {
    field("id")
    fragment("itemsConnection", connectionFields())
}
