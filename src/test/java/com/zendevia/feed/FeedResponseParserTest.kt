/*
 * Tests FeedResponseParser.parseFeedResponse on three inputs: a discovery page from a JSON
 * resource that becomes a FeedPage whose nodes FeedElementMapper turns into a Video and a
 * Livestream, a page with no edges and a null end cursor that gives the EndOfFeed object, and a
 * GraphQL errors array that gives WrongQuery carrying the array text. A fresh SdkUnderTest per
 * test supplies the parser's global dependencies and is closed afterwards.
 */
package com.zendevia.feed

import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.internal.EndOfFeed
import com.zendevia.feed.internal.FeedPage
import com.zendevia.feed.internal.WrongQuery
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.common.video.Badge
import com.zendevia.feed.internal.remote.mapper.*
import com.zendevia.feed.internal.serialization.FeedResponseParser
import com.zendevia.sdk.SdkUnderTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedResponseParserTest {
    // The parser resolves its Gson and logger from the global scope.
    private val sdk = SdkUnderTest()

    @After
    fun stop() = sdk.close()

    @Test
    fun discoverFeedPageMapsToVideoAndLivestreamAndSkipsUnknownNodes() {
        // Read from the test classpath; !! fails at once if the resource is missing.
        val json = javaClass.getResource("/feed/discover-feed.json")!!.readText()

        val page = FeedResponseParser.parseFeedResponse(json, FeedResource.Discovery) as FeedPage
        // Each node is mapped with the same resource and the client id "demo-app".
        val elements = page.nodes.map { feedElementMapper().toFeedElement(it, FeedResource.Discovery, "demo-app") }

        // Any node the parser skipped would appear here as an extra id.
        assertEquals(listOf("video-1", "live-1"), elements.map { it.id })
        assertEquals("cursor-2", page.nextCursor)
        val video = elements[0] as Video
        assertEquals(Badge.AD, video.badge)
        assertEquals("Shop now", video.callToAction!!.typeTranslation)
        // Both single() calls fail unless there is exactly one product with exactly one unit.
        val unit = video.products.single().units.single()
        assertEquals(Money(59.9, CurrencyCode.USD), unit.price)
        assertEquals(ProductUnitOption.CATEGORY.COLOR, unit.options.single().category)
        // __typename picks the interaction subtype; "Quiz" falls back to Unknown and is dropped.
        assertEquals(1, video.interactions.size)
        val live = elements[1] as Livestream
        assertEquals(LivestreamStatus.ACTIVE, live.status)
        assertEquals(LivestreamProvider.IVS, live.providerInfo.name)
        assertEquals("trailer-1", live.trailer.id)
    }

    /**
     * Resolved from the SDK's DI; the declared return type fixes the type that get resolves.
     */
    private fun feedElementMapper(): FeedElementMapper = sdk.get()

    @Test
    fun lastPageWithoutEdgesIsEndOfFeed() {
        // A null endCursor together with empty edges marks the last page.
        val json = """{"data":{"feed":{"id":"f","itemsConnection":{"pageInfo":{"endCursor":null},"edges":[]}}}}"""

        assertSame(EndOfFeed, FeedResponseParser.parseFeedResponse(json, FeedResource.Discovery))
    }

    @Test
    fun standardGraphqlErrorsArrayGivesWrongQuery() {
        val errors = """[{"message":"Cannot query field feedz on type Query"}]"""

        val result = FeedResponseParser.parseFeedResponse("""{"errors":$errors}""", FeedResource.Discovery)

        // WrongQuery is compared by value with the errors array text, so the array must reach it
        // unchanged.
        assertEquals(WrongQuery(errors), result)
    }
}
