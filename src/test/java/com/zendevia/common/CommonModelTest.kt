/*
 * Checks two model helpers: toAdsVideo, which turns a raw VideoAdsBean.Ad into a badged ad video
 * or null, and SealedTypeAdapterFactory. The factory lets Gson write a sealed class with a
 * discriminator field and read it back as the right subtype, with a fallback subtype for unknown
 * names.
 */
package com.zendevia.common

import com.zendevia.common.cta.CallToAction
import com.zendevia.common.feed.FeedResource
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
    @Test
    fun adsWithoutIdOrVideoAreDroppedAndTheRestAreBadgedAds() {
        val resource = FeedResource.VideoADs("c1", "<VAST/>")
        val cta = CallToAction("shop", "Shop", "https://t", "https://u")
        // The first argument acts as the id and the third as the video address, so leaving either
        // one null gives no ad.
        assertNull(VideoAdsBean.Ad("a", null, null, null, null, null, null, null, null).toAdsVideo(resource, "f"))
        assertNull(VideoAdsBean.Ad(null, null, "a.mp4", null, null, null, null, null, null).toAdsVideo(resource, "f"))

        val ad = VideoAdsBean.Ad("a", null, "a.mp4", 5.0, 9, 16, "t.jpg", "https://vast", cta)
            .toAdsVideo(resource, "f")!!
        assertEquals(Badge.AD, ad.badge)
        assertEquals("f", ad.variant)
        assertSame(resource, ad.feedResource)
        // The caption is empty text rather than null.
        assertEquals("", ad.caption)
        assertEquals("t.jpg", ad.posterUrl)
        assertEquals("https://vast", ad.vastTag)
        assertEquals(cta, ad.callToAction)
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
        // Dot is a plain object, so assertEquals holds only if the adapter returns that same
        // instance.
        val shapes = listOf(Shape.Circle(2), Shape.Square(3), Shape.Dot)
        for (shape in shapes) {
            val json = gson.toJson(shape, Shape::class.java)
            assertEquals(shape, gson.fromJson(json, Shape::class.java))
        }
        // The discriminator named kind is written first with the simple class name, followed by
        // the subtype's own fields.
        assertEquals("""{"kind":"Circle","radius":2}""", gson.toJson(Shape.Circle(2), Shape::class.java))
        // Names match whatever their case; an object ignores other fields; unknown names fall back.
        assertEquals(Shape.Square(4), gson.fromJson("""{"side":4,"kind":"square"}""", Shape::class.java))
        assertSame(Shape.Dot, gson.fromJson("""{"kind":"DOT","radius":1}""", Shape::class.java))
        assertSame(Shape.Unknown, gson.fromJson("""{"kind":"triangle"}""", Shape::class.java))
        // Without any kind field the read throws instead of falling back to Unknown.
        assertThrows(JsonParseException::class.java) { gson.fromJson("""{"radius":1}""", Shape::class.java) }
    }
}
