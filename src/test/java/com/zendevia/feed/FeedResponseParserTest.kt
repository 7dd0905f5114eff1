package com.zendevia.feed

import com.zendevia.common.feed.FeedResource
import com.zendevia.di.functions.module
import com.zendevia.di.functions.startDi
import com.zendevia.feed.internal.EndOfFeed
import com.zendevia.feed.internal.FeedPage
import com.zendevia.feed.internal.remote.model.BadgeRemoteModel
import com.zendevia.feed.internal.remote.model.InteractionRemoteModel
import com.zendevia.feed.internal.remote.model.LivestreamProviderRemoteModel
import com.zendevia.feed.internal.remote.model.LivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.LivestreamStatusRemoteModel
import com.zendevia.feed.internal.remote.model.UnitOptionCategoryRemoteModel
import com.zendevia.feed.internal.remote.model.VideoRemoteModel
import com.zendevia.feed.internal.serialization.FeedResponseParser
import com.zendevia.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedResponseParserTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun globalDi() {
            // The parser resolves its Gson and logger from the global scope, built as FireworkIoc does
            // (tests that registered a Gson globally before this class use sdkGson too).
            startDi {
                module(module {
                    singleProvide { FeedLogger() }
                    singleProvide<Gson> { sdkGson() }
                })
            }
        }
    }

    @Test
    fun discoverFeedPageKeepsVideosAndLivestreamsAndSkipsUnknownNodes() {
        val json = javaClass.getResource("/feed/discover-feed.json")!!.readText()

        val page = FeedResponseParser.parseFeedResponse(json, FeedResource.Discovery) as FeedPage

        assertEquals(listOf("video-1", "live-1"), page.nodes.map { it.id })
        assertEquals("cursor-2", page.nextCursor)
        assertEquals("v2", page.variant)
        val video = page.nodes[0] as VideoRemoteModel
        assertEquals(BadgeRemoteModel.AD, video.badge)
        assertEquals("Shop now", video.callToAction!!.typeTranslation)
        val unit = video.products.single().units.single()
        assertEquals(59.9, unit.price.amount, 0.0)
        assertEquals(UnitOptionCategoryRemoteModel.COLOR, unit.options.single().category)
        // __typename picks the interaction subtype; an unknown one falls back to Unknown.
        assertEquals("Red", (video.interactions[0] as InteractionRemoteModel.Poll).options.single().text)
        assertTrue(video.interactions[1] is InteractionRemoteModel.Unknown)
        val live = page.nodes[1] as LivestreamRemoteModel
        assertEquals(LivestreamStatusRemoteModel.ACTIVE, live.status)
        assertEquals(LivestreamProviderRemoteModel.IVS, live.providerInfo.name)
        assertEquals("trailer-1", live.trailer.id)
    }

    @Test
    fun lastPageWithoutEdgesIsEndOfFeed() {
        val json = """{"data":{"feed":{"id":"f","itemsConnection":{"pageInfo":{"endCursor":null},"edges":[]}}}}"""

        assertSame(EndOfFeed, FeedResponseParser.parseFeedResponse(json, FeedResource.Discovery))
    }
}
