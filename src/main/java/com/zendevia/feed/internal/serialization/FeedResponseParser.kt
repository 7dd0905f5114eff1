/*
 * Turns a raw feed response string into a single FeedResponse value. After the empty check, it
 * parses the JSON and picks a branch by which keys exist. The data object may hold a standard feed
 * object, a dynamic content feed, a single video or live stream, or an error, and failing data the
 * root may hold an errors entry. The standard and dynamic branches share the same cursor and edge
 * logic. Each node goes to RemoteResultMappers.parseNode and each error object to its parseError.
 */
package com.zendevia.feed.internal.serialization

import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.internal.EmptyFeedResponse
import com.zendevia.feed.internal.EndOfFeed
import com.zendevia.feed.internal.FeedPage
import com.zendevia.feed.internal.FeedResponse
import com.zendevia.feed.internal.FeedNotFound
import com.zendevia.feed.internal.InvalidFeedConnection
import com.zendevia.feed.internal.NoFeedData
import com.zendevia.feed.internal.UnsupportedFeed
import com.zendevia.feed.internal.WrongQuery
import com.zendevia.feed.internal.remote.model.NodeRemoteModel
import com.zendevia.utility.json.iterator
import org.json.JSONObject

internal object FeedResponseParser {
    fun parseFeedResponse(responseString: String, resource: FeedResource): FeedResponse {
        // An empty string returns before any JSON parsing. Malformed text that is not empty makes
        // the JSONObject constructor throw JSONException, which is not caught here.
        if (responseString.isEmpty()) {
            return EmptyFeedResponse
        }

        val root = JSONObject(responseString)
        return if (root.has("data")) {
            val dataObject = root.getJSONObject("data")
            // Keys are checked in this order and the first one present wins, so a data object
            // holding both createShareFeed and feed is read through createShareFeed. With no match
            // the key is empty, and the other branches are tried.
            val feedResponseKey = when {
                dataObject.has("createDiscoverFeed") -> "createDiscoverFeed"
                dataObject.has("createChannelPersonalizedFeed") -> "createChannelPersonalizedFeed"
                dataObject.has("createChannelPlaylistFeed") -> "createChannelPlaylistFeed"
                dataObject.has("createShareFeed") -> "createShareFeed"
                dataObject.has("createChannelHashtagFeed") -> "createChannelHashtagFeed"
                dataObject.has("createChannelProductExtIdFeed") -> "createChannelProductExtIdFeed"
                dataObject.has("feed") -> "feed"
                else -> ""
            }

            if (feedResponseKey.isNotEmpty()) {
                val feedObject = dataObject.getJSONObject(feedResponseKey)
                // This check comes before id and itemsConnection are read, since getString and
                // getJSONObject throw when a key is absent.
                if (feedObject.has("__typename") &&
                    feedObject.getString("__typename") == "FeedNotFoundError"
                ) {
                    return FeedNotFound
                }

                val id = feedObject.getString("id")

                val connectionResponse = feedObject.getJSONObject("itemsConnection")

                val pageInfo = connectionResponse.getJSONObject("pageInfo")
                val cursor = pageInfo.optString("endCursor")
                // A missing endCursor reads as an empty string and does not count as final. Only
                // the literal text null does, and that text is still passed on as the cursor.
                val finalPage = (cursor == "null")

                val connectionEdges = connectionResponse.getJSONArray("edges")
                // A final page with no edges ends the feed, while a final page that still has
                // edges is returned as a normal page.
                if (finalPage && connectionEdges.length() <= 0) {
                    return EndOfFeed
                }

                val nodeList = ArrayList<NodeRemoteModel>()
                // Edges without a node object, or whose node parseNode rejects, are skipped, so
                // nodeList can be shorter than the edge array.
                for (edge in connectionEdges) {
                    edge.optJSONObject("node")?.let { nodeJsonObject ->
                        RemoteResultMappers.parseNode(nodeJsonObject)?.let {
                            nodeList.add(it)
                        }
                    }
                }
                var variant = ""
                // Only the last edge's variant is kept, and with no edges it stays empty. An edge
                // that lacks variant throws JSONException out of this function.
                for (edge in connectionEdges) {
                    variant = edge.getString("variant")
                }

                FeedPage(id, cursor, nodeList, resource, variant)
            } else if (dataObject.has("dynamicContentFeed")) {
                val dynamicContentFeedObject = dataObject.getJSONObject("dynamicContentFeed")

                // Only the three error typenames listed go to parseError. Any other typename,
                // FeedNotFoundError included, yields UnsupportedFeed.
                when (val typename = dynamicContentFeedObject.getString("__typename")) {
                    "DynamicContentFeedItemConnection" -> {
                        if (dynamicContentFeedObject.getString("__typename") != "DynamicContentFeedItemConnection") {
                            InvalidFeedConnection
                        } else {
                            // Cursor, end-of-feed and edge handling match the standard branch, but
                            // here pageInfo and edges sit directly on the dynamic feed object.
                            val pageInfo = dynamicContentFeedObject.getJSONObject("pageInfo")
                            val cursor = pageInfo.optString("endCursor")

                            val finalPage = (cursor == "null")
                            val connectionEdges = dynamicContentFeedObject.getJSONArray("edges")
                            if (finalPage && connectionEdges.length() <= 0) {
                                EndOfFeed
                            } else {
                                val nodeList = ArrayList<NodeRemoteModel>()
                                for (edge in connectionEdges) {
                                    edge.optJSONObject("node")?.let { nodeJsonObject ->
                                        RemoteResultMappers.parseNode(nodeJsonObject)?.let {
                                            nodeList.add(it)
                                        }
                                    }
                                }
                                var variant = ""
                                for (edge in connectionEdges) {
                                    variant = edge.getString("variant")
                                }

                                FeedPage("", cursor, nodeList, resource, variant)
                            }
                        }
                    }

                    // FeedError errors
                    "ChannelNotFoundError", "DynamicContentBadConfigError", "DynamicContentBadValueError" -> {
                        RemoteResultMappers.parseError(dynamicContentFeedObject)
                    }

                    else -> {
                        UnsupportedFeed
                    }
                }
            } else if (dataObject.has("videoOrLiveStream")) {
                val nodeJsonObject = dataObject.getJSONObject("videoOrLiveStream")
                // A node that parseNode rejects gives an empty node list rather than an error, and
                // the page's cursor is null.
                val nodes = listOfNotNull(RemoteResultMappers.parseNode(nodeJsonObject))
                FeedPage("", null, nodes, resource, "")
            } else {
                // A data object with none of the known keys yields a parsed error when it holds an
                // error object, and UnsupportedFeed otherwise.
                if (dataObject.has("error")) {
                    val errorObject = dataObject.getJSONObject("error")
                    RemoteResultMappers.parseError(errorObject)
                } else {
                    UnsupportedFeed
                }
            }
        } else if (root.has("errors")) {
            // The errors value, array or object, is passed on as raw JSON text.
            WrongQuery(root.get("errors").toString())
        } else {
            NoFeedData
        }
    }
}
