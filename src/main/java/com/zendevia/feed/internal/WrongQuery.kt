/*
 * Carries a message string as one kind of FeedResponse.
 */
package com.zendevia.feed.internal

data class WrongQuery(val message: String) : FeedResponse
