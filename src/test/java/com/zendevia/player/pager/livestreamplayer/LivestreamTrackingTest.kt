/*
 * Tests the livestream analytics path against the test server's tracking endpoint, using an
 * EventTracker and an EventTrackingRepository taken from a channel embed's DI scope. cooking is an
 * active Livestream built by hand, so payload values and pixel paths follow from its fields. The
 * first test builds a payload, maps the StartActiveWatch event to a tracking event, tracks it, and
 * reads back the single request's event_properties as JSON. The second runs
 * LivestreamProgressTrackerImpl on a background dispatcher, waits for its first progress pixel,
 * stops it, and checks that no second one arrives.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.common.Interaction
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.EventTrackingRepository
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamProgressTrackerImpl
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEventsMapper.toTrackingEvent
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.sdk.SdkUnderTest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LivestreamTrackingTest {
    private val sdk = SdkUnderTest()
    private val server = sdk.server
    /**
     * The embed scope that the tracker and repository are resolved from; provide returning null
     * fails the test through !! while the class is constructed.
     */
    private val embed = sdk.scope(FeedResource.Channel("ch-1"))
    private val tracker = embed.provide(createKey("", EventTracker::class.java), ParametersHolder())!!
    private val resource = FeedResource.Discovery
    /**
     * Its id ls-cooking-live becomes _live_stream_id and the path segment of the progress pixels;
     * its trailer is itself a Video in the same resource.
     */
    private val cooking = Livestream(
        "ls-cooking-live", "feed", resource, null, "", false, null, null, null, null, null, null, emptyList(),
        LivestreamProviderInfo(LivestreamProvider.AGORA, null), null, "2024-01-01T10:00:00Z", null,
        LivestreamStatus.ACTIVE, emptyList(), "", null,
        Video("trailer", "feed", resource, null, "", false, null, null, "t.mp4", null, null, null, emptyList(), null,
            12.0, null, "", emptyList(), emptyList(), emptyList()),
        emptyList(), null
    )

    @After
    fun stop() = sdk.close()

    @Test
    fun startActiveWatchCarriesTheLivestreamPayloadToThePixelHost() {
        // Elapsed time 90.5, is_live true, one highlighted product and a question go in; each one
        // is checked by name in the sent properties.
        val payload = LivestreamEventPayloadBuilder.build(
            cooking, 90.5, true, listOf(LivestreamProduct("prod-pan")), null,
            Interaction.Question("q-next-dish", "What should we cook next?", false)
        )
        tracker.track(LivestreamEvent.StartActiveWatch.toTrackingEvent("play-1", payload))

        // single() fails if the path was hit zero times or more than once, so the event is sent
        // exactly once.
        val hit = server.tracking.awaitHits("/trk/livestream:start_active_watch").single()
        // getValue throws when the query has no event_properties, so a request without it fails
        // here.
        val properties = JSONObject(hit.query.getValue("event_properties"))
        assertEquals("ls-cooking-live", properties.getString("_live_stream_id"))
        assertEquals(90.5, properties.getDouble("elapsed_time"), 0.0)
        assertEquals(true, properties.getBoolean("is_live"))
        assertEquals("prod-pan", properties.getString("_highlighted_product_ids"))
        assertEquals("q-next-dish", properties.getString("_question_id"))
        // No poll was given, so the properties must hold no _poll_id key at all rather than an
        // empty one.
        assertFalse(properties.has("_poll_id"))
        assertEquals("fullscreen", properties.getString("player_layout"))
    }

    @Test
    fun progressPixelsFireAtTheirWatchTimeUntilTrackingStops() = runBlocking {
        val repository = embed.provide(createKey("", EventTrackingRepository::class.java), ParametersHolder())!!
        val progress = LivestreamProgressTrackerImpl(repository, TimeHelper(), tracker)
        // startTracking runs on Dispatchers.Default, leaving the runBlocking thread free to wait
        // for hits and to call stopTracking.
        val tracking = launch(Dispatchers.Default) { progress.startTracking(cooking) }

        server.tracking.awaitHits("/vast/px/ls-cooking-live/progress-1")
        // Stop, then join, so the tracking coroutine has finished before the quiet period is
        // measured.
        progress.stopTracking()
        tracking.join()
        // For 1.5 s after stopping, no progress-2 pixel may arrive; comparing with an empty list
        // shows any such paths in the failure.
        Thread.sleep(1_500)
        assertEquals(emptyList<String>(), server.tracking.hits().map { it.path }.filter { it.endsWith("progress-2") })
    }
}
