/*
 * Wraps one livestream username string in a value type that has data class equality.
 */
package com.zendevia.channelconn.username

data class LivestreamUsername(val username: String)
