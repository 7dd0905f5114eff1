/*
 * Builds the GraphQL that reads a channel's dynamic content. One private builder serves both
 * classes: the first page passes no cursor, and each later page passes the end cursor of the page
 * before. No feed is created first, and the field answers the item connection itself or one of
 * three error types.
 */
package com.zendevia.feed.internal.remote.dynamiccontent

import com.zendevia.feed.internal.remote.connectionFields
import com.zendevia.gql.GqlParameterType
import com.zendevia.gql.GqlQuery
import com.zendevia.gql.toParam

/** The first page of the channel's dynamic content for the source's parameters. */
internal class DynamicContentQuery(private val feed: DynamicContentFeedRemote, position: Int) : (GqlQuery) -> Unit {
    /**
     * With a null cursor there is no after argument, so the server answers from the first item.
     */
    override fun invoke(query: GqlQuery) = query.dynamicContentFeed(feed, null)
}

/** The page after [endCursor]. */
internal class DynamicContentFilteredQuery(
    private val feed: DynamicContentFeedRemote,
    index: Int,
    private val endCursor: String?
) : (GqlQuery) -> Unit {
    override fun invoke(query: GqlQuery) = query.dynamicContentFeed(feed, endCursor)
}

/**
 * dynamicContentFeed(channelId, parameters: [{key, value: [..]}], after) answers the connection
 * itself, or ChannelNotFoundError / DynamicContentBadConfigError / DynamicContentBadValueError.
 */
private fun GqlQuery.dynamicContentFeed(feed: DynamicContentFeedRemote, endCursor: String?) {
    // The cast is unchecked, so it does not check the values of contentArgs.
    @Suppress("UNCHECKED_CAST")
    val parameters = feed.contentArgs as Map<String, List<String>>
    // Here listOfNotNull only ever drops the after entry, and only when endCursor is null.
    val arguments = listOfNotNull(
        GqlParameterType.String("channelId", feed.contentId),
        "parameters".toParam(parameters),
        endCursor?.let { GqlParameterType.String("after", it) }
    )
    field("dynamicContentFeed", arguments) {
        union {
            // The connection has the same pageInfo and edges selection the created feeds use.
            fragment("DynamicContentFeedItemConnection", feed.connectionFields())
            // All three errors select only the message fragment.
            fragment("ChannelNotFoundError", feed.messageFragment)
            fragment("DynamicContentBadConfigError", feed.messageFragment)
            fragment("DynamicContentBadValueError", feed.messageFragment)
        }
    }
}
