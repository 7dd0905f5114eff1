/*
 * Describes the source a feed is built from as a closed, serializable set of variants, so a `when`
 * over FeedResource can cover every case without an else branch. Each data-class variant checks
 * its fields in init, so any instance that exists has passed those checks. Discovery carries no
 * data and is a single shared object.
 */
package com.zendevia.common.feed

import java.io.Serializable

sealed interface FeedResource : Serializable {

    data class Channel(
        val channelId: String
    ) : FeedResource {
        init {
            // check throws IllegalStateException, not IllegalArgumentException, when the value is
            // empty, so construction fails and no instance is produced.
            check(channelId.isNotEmpty()) { "Provided channel ID is empty" }
        }
    }

    data class Playlist(
        val channelId: String,
        val playlistId: String,
    ) : FeedResource {
        init {
            check(channelId.isNotEmpty()) { "Provided channel ID is empty" }
            check(playlistId.isNotEmpty()) { "Provided playlist ID is empty" }
        }
    }

    data class ChannelHashtag(
        val channelId: String,
        val hashtagFilterExpression: String,
    ) : FeedResource {
        init {
            // Only the channel ID is checked; an empty hashtagFilterExpression is accepted.
            check(channelId.isNotEmpty()) { "Provided channel ID is empty" }
        }
    }

    data class ShareUrl(
        val url: String
    ) : FeedResource {
        init {
            check(url.isNotEmpty()) { "Provided url is empty" }
        }
    }

    data class SingleContent(
        val contentId: String
    ) : FeedResource {
        init {
            check(contentId.isNotEmpty()) { "Provided element ID is empty" }
        }
    }

    data class VideoADs(
        val channelId: String,
        val vastXml: String
    ) : FeedResource {
        init {
            check(channelId.isNotEmpty()) { "Provided adChannelId ID is empty" }
            check(vastXml.isNotEmpty()) { "Provided vastXml ID is empty" }
        }
    }

    data class Sku(
        val channelId: String,
        val productIds: List<String>
    ) : FeedResource {
        init {
            check(channelId.isNotEmpty()) { "Provided channel ID is empty" }
            // An empty productIds list fails, but empty strings inside the list are not checked.
            check(productIds.isNotEmpty()) { "Provided list of product ids is empty" }
        }
    }

    data class DynamicContent(
        val channelId: String,
        val parameters: Map<String, List<String>>
    ) : FeedResource {
        init {
            // An empty parameters map is accepted.
            check(channelId.isNotEmpty()) { "Provided channel ID is empty" }
        }
    }

    object Discovery : FeedResource {
        /**
         * Returning the existing object on deserialization keeps one Discovery instance, so
         * identity comparisons still hold.
         */
        private fun readResolve(): Any = Discovery
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
