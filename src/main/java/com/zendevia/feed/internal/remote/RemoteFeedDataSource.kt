/*
 * Fetches feed pages over GraphQL. Subclasses supply the query text through buildQuery and
 * cursorFor. requestFeed attaches a refreshed token, POSTs the query to /fireworql, parses the
 * body and maps the parsed response to a FeedResult. Each parsed page overwrites startCursor and
 * nextCursor, and the next fetchItems call passes them back into buildQuery, so the order of calls
 * decides which page is requested. The page info, edges and message fragments are built once at
 * construction, and the edges fragment uses logoConfig and feedId.
 */
package com.zendevia.feed.internal.remote

import com.zendevia.authentication.Authenticator
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.FeedLogger
import com.zendevia.feed.internal.EndOfFeed
import com.zendevia.feed.internal.FeedError
import com.zendevia.feed.internal.FeedNotFound
import com.zendevia.feed.internal.FeedPage
import com.zendevia.feed.internal.serialization.FeedResponseParser
import com.zendevia.gql.gqlFragment
import com.zendevia.logger.LogTarget
import com.zendevia.feed.internal.remote.model.LivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.ShowroomLivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.VideoRemoteModel
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.viewoptions.LogoConfig

internal abstract class RemoteFeedDataSource(
    private val httpClient: HttpClient,
    private val authenticator: Authenticator,
    private val logger: FeedLogger,
    feedId: String,
    private val resource: FeedResource,
    private val networkMonitor: NetworkMonitor,
    logoConfig: LogoConfig
) : RemoteFeedFetcher {

    /**
     * Both start null, so the first buildQuery call gets no cursors. Only a FeedPage response
     * changes them, and every other outcome keeps the previous values.
     */
    var startCursor: String? = null
    var nextCursor: String? = null

    /**
     * fetchItemCount sends this result as the whole request body, so it must be a complete query
     * and not just a cursor value.
     */
    protected abstract fun cursorFor(index: Int): String

    protected abstract fun buildQuery(
        index: Int,
        startCursor: String?,
        endCursor: String?
    ): String

    /**
     * Failures are returned as values rather than thrown: an invalid token, a transport error, a
     * parse exception or a response that is not a page all end as RemoteFeedFailure.
     */
    private suspend fun requestFeed(query: String): FeedResult {
        val token = authenticator.getRefreshedToken()
        // An invalid token stops the call before any request is sent.
        if (!token.isValid) {
            logger.e("Token was not valid -> $token", LogTarget.REMOTE)
            return RemoteFeedFailure(IllegalStateException("The token is not valid"))
        }
        // The body is raw query text, not JSON, which is why application/graphql is set.
        val headers = token.buildHeaders(
            mapOf("Content-Type" to "application/graphql")
        )
        // The cache is off, so a repeated query with the same cursors still goes to the server.
        val request = HttpRequest
            .Builder("/fireworql")
            .headers(headers)
            .body(query)
            .useCache(false)
            .method(HttpRequest.Method.POST)
            .build()

        val requestState = httpClient.execute(request)

        return when (requestState) {
            is RequestState.Success -> {
                try {
                    // The resource is passed in so that the parsed page can report its
                    // feedResource.
                    val response = FeedResponseParser.parseFeedResponse(
                        requestState.value,
                        resource
                    )
                    when (response) {
                        is FeedPage -> {
                            logger.v(
                                "Response received - nodes list size: ${response.nodes.size}",
                                LogTarget.REMOTE
                            )

                            // The cursors are stored before the result is built, so the next
                            // fetchItems call continues from this page.
                            startCursor = response.startCursor
                            nextCursor = response.nextCursor

                            // latestPlayedIndex and adsVideo are not passed, so they keep their
                            // defaults of 0 and an empty list.
                            FeedSuccess(
                                response.nodes,
                                response.nextCursor,
                                feedResource = response.feedResource,
                                variant = response.variant
                            )
                        }

                        is FeedNotFound -> {
                            logger.i("Error fetching result: Feed not found")
                            FeedNotFoundState
                        }

                        is EndOfFeed -> {
                            logger.i("End Of Feed Results")
                            EndOfFeedState
                        }

                        else -> {
                            // This branch catches FeedError and every other response type,
                            // including WrongQuery. Only FeedError has its message logged.
                            if (response is FeedError) {
                                logger.e("Error fetching result: ${response.message}")
                            } else {
                                logger.e("Error fetching result")
                            }

                            logger.e(
                                message = "Feed result was error",
                                target = LogTarget.REMOTE
                            )

                            RemoteFeedFailure(
                                IllegalStateException(
                                    "Feed result was not success"
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    // The exception is logged twice: once with the exception object, then as text
                    // with its stack trace to the remote target.
                    logger.e(message = "Error fetching remote service", e = e)

                    logger.e(
                        message =
                        "message = ${e.message} - stacktrace = ${e.stackTraceToString()}",
                        target = LogTarget.REMOTE
                    )

                    RemoteFeedFailure(e)
                }
            }

            is RequestState.Error -> {
                // The transport error's own exception is passed through unchanged.
                RemoteFeedFailure(requestState.e)
            }
        }
    }

    val pageInfoFragment = gqlFragment(PageInfoFieldBuilder)

    // Each edge carries its cursor, variant and a node that is one of the feed item types
    val edgesFragment = gqlFragment {
        field("cursor")
        field("variant")
        field("node") {
            // The node can be any of three types, and each type's fields come from its remote
            // model built with logoConfig and feedId.
            union {
                fragment(
                    "Video",
                    VideoRemoteModel.gqlFragment(logoConfig, feedId)
                )

                fragment(
                    "LiveStream",
                    LivestreamRemoteModel.gqlFragment(logoConfig, feedId)
                )
                fragment(
                    "ShowroomLivestream",
                    ShowroomLivestreamRemoteModel.gqlFragment(logoConfig, feedId)
                )
            }
        }
    }

    val messageFragment = gqlFragment(MessageFieldBuilder)

    /**
     * Unlike fetchItemCount, this path does not check the network before sending.
     */
    override suspend fun fetchItems(index: Int): FeedResult {
        return requestFeed(
            query = buildQuery(index, startCursor, nextCursor)
        )
    }

    override suspend fun fetchItemCount(index: Int): FeedResult {
        val cursor = cursorFor(index)
        // cursorFor runs even when the device is offline. Only the request itself is skipped, and
        // OfflineState is returned instead.
        return if (networkMonitor.isNetworkAvailable()) {
            requestFeed(query = cursor)
        } else {
            OfflineState
        }
    }
}
