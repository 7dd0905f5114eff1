package com.zendevia.common

import com.zendevia.common.cta.CallToAction
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.common.cta.CtaTextBuilder
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.feed.Video
import com.zendevia.common.feed.videoId
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.remote.VideoAdsBean
import com.zendevia.common.remote.toAdsVideo
import com.zendevia.common.video.Badge
import com.zendevia.gson.GsonBuilder
import com.zendevia.gson.JsonParseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class CommonModelTest {
    private val resource = FeedResource.Discovery

    private fun video(id: String) = Video(
        id, "feed", resource, null, "", false, null, null, "v.mp4", null, null, null, emptyList(), null,
        12.0, null, "", emptyList(), emptyList(), emptyList()
    )

    @Test
    fun videoIdOfEachFeedElementKind() {
        val info = LivestreamProviderInfo(LivestreamProvider.AGORA, null)
        val livestream = Livestream(
            "live", "feed", resource, null, "", false, null, null, null, null, null, null, emptyList(), info,
            null, "2024-01-01T10:00:00Z", null, LivestreamStatus.IDLE, emptyList(), "", null, video("trailer"),
            emptyList(), null
        )
        val showroom = ShowroomLivestream(
            "room", "feed", resource, null, "", false, null, null, null, null, null, null, emptyList(), info,
            null, "2024-01-01T10:00:00Z", null, LivestreamStatus.ACTIVE, emptyList(), "s1", "room-video",
            emptyList(), false, false, false
        )
        val ad = VideoAdsBean.Ad("ad", null, "ad.mp4", 5.0, null, null, null, "https://vast", null)
            .toAdsVideo(FeedResource.VideoADs("c1", "<VAST/>"), "ads-feed")!!

        assertEquals("v", video("v").videoId)
        assertEquals("live", livestream.videoId)
        assertEquals("room-video", showroom.videoId)
        assertEquals("ad", ad.videoId)
    }

    @Test
    fun adsWithoutIdOrVideoAreDroppedAndTheRestAreBadgedAds() {
        val resource = FeedResource.VideoADs("c1", "<VAST/>")
        val cta = CallToAction("shop", "Shop", "https://t", "https://u")
        assertNull(VideoAdsBean.Ad("a", null, null, null, null, null, null, null, null).toAdsVideo(resource, "f"))
        assertNull(VideoAdsBean.Ad(null, null, "a.mp4", null, null, null, null, null, null).toAdsVideo(resource, "f"))

        val ad = VideoAdsBean.Ad("a", null, "a.mp4", 5.0, 9, 16, "t.jpg", "https://vast", cta)
            .toAdsVideo(resource, "f")!!
        assertEquals(Badge.AD, ad.badge)
        assertEquals("f", ad.variant)
        assertSame(resource, ad.feedResource)
        assertEquals("", ad.caption)
        assertEquals("t.jpg", ad.posterUrl)
        assertEquals("https://vast", ad.vastTag)
        assertEquals(cta, ad.callToAction)
    }

    @Test
    fun ctaDelayIsSecondsOrAShareOfTheDuration() {
        val seconds = CtaDelay(2.5f, CtaDelayUnit.SECONDS)
        val share = CtaDelay(0.2f, CtaDelayUnit.PERCENTAGE)
        assertEquals(2_500L, seconds.getDelayInMillis(60_000L))
        assertEquals(12_000L, share.getDelayInMillis(60_000L))
        assertEquals(true, seconds.isConstant())
        assertEquals(false, share.isConstant())
    }

    @Test
    fun ctaTextBuilderReturnsEverythingAppended() {
        val sb = StringBuilder("Shop")
        assertEquals("Shop now!", CtaTextBuilder.appendSuffixed(sb.append(' '), "now", '!'))
        assertEquals("Shop now!", sb.toString())
    }

    sealed class Shape {
        data class Circle(val radius: Int) : Shape()
        data class Square(val side: Int) : Shape()
        object Dot : Shape()
        object Unknown : Shape()
    }

    @Test
    fun sealedTypeAdapterReadsEachSubtypeBackFromJson() {
        val gson = GsonBuilder()
            .registerTypeAdapterFactory(SealedTypeAdapterFactory.of(Shape::class, Shape.Unknown::class, "kind"))
            .create()
        val shapes = listOf(Shape.Circle(2), Shape.Square(3), Shape.Dot)
        for (shape in shapes) {
            val json = gson.toJson(shape, Shape::class.java)
            assertEquals(shape, gson.fromJson(json, Shape::class.java))
        }
        assertEquals("""{"kind":"Circle","radius":2}""", gson.toJson(Shape.Circle(2), Shape::class.java))
        // Names match whatever their case; an object ignores other fields; unknown names fall back.
        assertEquals(Shape.Square(4), gson.fromJson("""{"side":4,"kind":"square"}""", Shape::class.java))
        assertSame(Shape.Dot, gson.fromJson("""{"kind":"DOT","radius":1}""", Shape::class.java))
        assertSame(Shape.Unknown, gson.fromJson("""{"kind":"triangle"}""", Shape::class.java))
        assertThrows(JsonParseException::class.java) { gson.fromJson("""{"radius":1}""", Shape::class.java) }
    }
}
