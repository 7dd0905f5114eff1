/*
 * Checks three tracking stages on their own: the DuplicateEventFilter taken from a channel feed
 * view's scope, SignatureEnricher and EmbedContextEnricher. Each enricher acts on an event after
 * initialize has built its single BasePixelEventRequest. The tests then read that request's
 * properties map to see what was added.
 */
package com.zendevia.datatracking

import com.zendevia.common.feed.FeedResource
import com.zendevia.datatracking.internal.enricher.general.EmbedContextEnricher
import com.zendevia.datatracking.internal.enricher.general.SignatureEnricher
import com.zendevia.datatracking.internal.filters.DuplicateEventFilter
import com.zendevia.datatracking.internal.filters.TrackingEventFilter
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.datatracking.internal.session.SessionState2
import com.zendevia.feed.get
import com.zendevia.player.playable
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.sessionmanager.SessionManagerFactory
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackingFiltersAndEnrichersTest {
    private val sdk = SdkUnderTest()
    private val video = playable("http://media.test/pasta.mp4", id = "v-pasta")

    @After
    fun stop() = sdk.close()

    /** The duplicate filter of a feed view of [channel], with the ad settings the stand-in server has for it. */
    private fun duplicateFilter(channel: String) = sdk.scope(FeedResource.Channel(channel)).get<Array<TrackingEventFilter>>()
        .filterIsInstance<DuplicateEventFilter>().single()

    @Test
    fun aNonRepeatableEventIsDroppedOnItsSecondTrackUnlessAdsAllowDuplicates() = runBlocking {
        val filter = duplicateFilter("ch-1")
        // filter returns true to drop an event. The first impression of a video passes, and a
        // second one for the same video is dropped even when its second argument differs.
        assertEquals(false, filter.filter(TrackingEvent.VisitorEvent.OnVideoImpression(video)))
        assertEquals(true, filter.filter(TrackingEvent.VisitorEvent.OnVideoImpression(video, "play-2")))
        // The filter tells videos apart by id, so another video's first impression passes.
        assertEquals(false, filter.filter(TrackingEvent.VisitorEvent.OnVideoImpression(video.copy(id = "v-bike"))))
        // Repeatable events always pass.
        repeat(2) { assertEquals(false, filter.filter(TrackingEvent.VisitorEvent.OnVideoCompleted(video, null))) }

        // The ad channel's settings allow duplicates.
        val lenient = duplicateFilter("ch-ads")
        repeat(2) { assertEquals(false, lenient.filter(TrackingEvent.VisitorEvent.OnVideoImpression(video))) }
    }

    @Test
    fun checksumIsAddedOnlyWhenRequiredAndCoversTheProperties() = runBlocking {
        // initialize(null) builds the pixel request with no VAST model, and the enricher then adds
        // to that request.
        fun shared(variant: String) =
            TrackingEvent.VisitorEvent.ShareButtonClicked(video, "v-pasta", variant).apply { initialize(null) }
        fun TrackingEvent.hash() = (requests.single() as BasePixelEventRequest).properties["hash"] as String?

        val a = shared("feed").apply { SignatureEnricher(true).enrich(this) }
        val b = shared("story").apply { SignatureEnricher(true).enrich(this) }
        assertTrue(a.hash()!!.matches(Regex("[0-9a-f]{64}")))
        // Events that differ only in variant get different hashes, so the variant is among the
        // hashed properties.
        assertNotEquals(a.hash(), b.hash())
        assertNull(shared("feed").apply { SignatureEnricher(false).enrich(this) }.hash())
    }

    @Test
    fun embedContextCarriesTheFeedAndThePlayablesSessionPlayCount() = runBlocking {
        // playCounts is set directly so the enricher's count can be checked without playing
        // anything.
        val session = SessionState2(SessionManagerFactory.create()).apply { playCounts["v-pasta"] = 2 }
        val enricher = EmbedContextEnricher(
            session, Presentation.GRID, FeedResourceInfoProvider(FeedResource.Playlist("ch-1", "pl-1")), "embed-1"
        )
        // Initializes the event, enriches it and parses event_properties, which the enricher
        // stores as a JSON string in the request's properties.
        suspend fun TrackingEvent.sent(): JSONObject {
            initialize(null)
            enricher.enrich(this)
            val properties = (requests.single() as BasePixelEventRequest).properties
            return JSONObject(properties["event_properties"] as String)
        }

        val watched = TrackingEvent.PlaybackEvent.PlaybackEnded(video, "play-1", 0).sent()
        // The count is written as text, taken from the session's play count for the playable's id.
        assertEquals("2", watched.getString("count"))
        assertEquals("v-pasta", watched.getString("_video_id"))
        assertEquals("play-1", watched.getString("video_play_id"))
        assertEquals("grid", watched.getString("presentation"))
        // A Playlist resource gives context playlist and its playlist id; its channel id shows up
        // on the visitor event below.
        assertEquals("playlist", watched.getString("context"))
        assertEquals("pl-1", watched.getString("_playlist_id"))
        assertEquals("embed_player", watched.getString("app_context_type"))

        // Visitor events carry the embed context but no playback fields.
        val shared = TrackingEvent.VisitorEvent.ShareButtonClicked(video, "v-pasta", "feed").sent()
        assertEquals("ch-1", shared.getString("_channel_id"))
        assertFalse(shared.has("count"))
    }
}
