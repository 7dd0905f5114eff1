/*
 * Checks tracking end to end. Events given to the EventTracker of a channel feed view, or sent
 * straight through EventSender, become HTTP hits that the SDK's test server records. The SDK runs
 * with checksumRequired on, so the hits carry a hash. The tests read recorded hits by path and
 * check their query parameters, their headers and the JSON in event_properties.
 */
package com.zendevia.datatracking

import com.zendevia.authentication.Authenticator
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedResource
import com.zendevia.datatracking.internal.sender.EventSender
import com.zendevia.player.common.Progress
import com.zendevia.player.common.videoPlayer.toTrackingEvent
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.feed.get
import com.zendevia.player.playable
import com.zendevia.sdk.FwTrackingLevel
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.sdk.TorbeDex
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.stubserver.StubServer
import com.zendevia.viewoptions.layoutOptions
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VisitorEventTrackerTest {
    private val sdk = SdkUnderTest { checksumRequired(true) }
    private val server = sdk.server
    private val hits = server.tracking
    private val video = playable("http://media.test/pasta.mp4", id = "v-pasta")

    @After
    fun stop() = sdk.close()

    /** The tracker of a vertical feed view of channel ch-1. */
    private fun tracker(): EventTracker =
        sdk.scope(FeedResource.Channel("ch-1")) { layoutOptions { feedLayout(FeedLayout.VERTICAL) } }.get()

    /**
     * Parses event_properties of the one hit on path; single() fails if there is not exactly one.
     */
    private fun StubServer.properties(path: String) =
        JSONObject(tracking.awaitHits(path).single().query.getValue("event_properties"))

    @Test
    fun aTrackedEventReachesItsPixelWithTheEnrichersParameters() {
        tracker().track(TrackingEvent.VisitorEvent.ShareButtonClicked(video, "v-pasta", "feed"))

        val hit = hits.awaitHits("/trk/engagement:click_share_video").single()
        // The refreshed token supplies the user id and the Authorization header that the hit is
        // compared with.
        val token = runBlocking { sdk.get<Authenticator>().getRefreshedToken() }
        assertEquals(sdk.get<SessionManager>().session, hit.query["session_id"])
        assertEquals(token.userId, hit.query["_user_id"])
        assertEquals(sdk.get<String>("DEVICE_ID_QUALIFIER"), hit.query["device_id"])
        assertEquals("demo-app", hit.query["oauth_app_uid"])
        assertTrue(hit.query.getValue("hash").matches(Regex("[0-9a-f]{64}")))
        assertEquals(token.authToken, hit.headers["Authorization"])
        val properties = JSONObject(hit.query.getValue("event_properties"))
        assertEquals("feed", properties.getString("variant"))
        assertEquals("embed-1", properties.getString("embed_instance_id"))
        assertEquals("vertical", properties.getString("presentation"))
        assertEquals("ch-1", properties.getString("_channel_id"))
    }

    @Test
    fun playerEventsHitTheVastUrlsOfTheVideoAndCountItsPlays() {
        val tracker = tracker()
        tracker.track(TrackingEvent.VisitorEvent.OnVideoImpression(video))
        // Three impression pixels are expected, taken from both ads of the video's VAST data.
        val impressions = hits.awaitHits("/vast/px/", 3)
        assertEquals(
            setOf("/vast/px/pasta-1/impression", "/vast/px/pasta-1/impression-partner", "/vast/px/pasta-2/impression"),
            impressions.map { it.path }.toSet(),
        )
        // Third-party pixels get no token.
        assertFalse(impressions.any { it.headers.containsKey("Authorization") })

        val progress = Progress(30_000, 8_000, 0)
        tracker.track(PlayerEvent.OnStarted(video, progress, false).toTrackingEvent("play-1")!!)
        // Waiting here makes sure the first start's view hit has arrived before the replay is
        // tracked.
        hits.awaitHits("/api/videos/v-pasta/views")

        // A replay in the same session counts, though the duplicate filter drops its start.
        tracker.track(PlayerEvent.OnStarted(video, progress, false).toTrackingEvent("play-2")!!)
        tracker.track(PlayerEvent.OnEnded(video, progress, false).toTrackingEvent("play-2")!!)
        // The enriched count is the session's play count of v-pasta, which is 2 after two starts.
        assertEquals("2", server.properties("/trk/engagement:watch_video").getString("count"))
        assertEquals(1, hits.hits().count { it.path == "/api/videos/v-pasta/views" })
    }

    @Test
    fun anAdBetweenVideosIsTrackedFromItsVastTag() {
        // The impression pixel awaited below comes from the VAST at this tag address, not from a
        // VAST model given by the test.
        val ad = BetweenVideoAd(
            "ad-1", "feed", FeedResource.Channel("ch-1"), null, "", null, null, null, null, null, null,
            emptyList(), null, 15.0, null, "", emptyList(), "${server.baseUrl}/vast/tags/fwai-ad",
        )
        // The ad travels as the playable's payload, under the ad's own id.
        tracker().track(TrackingEvent.VisitorEvent.OnVideoImpression(video.copy(id = "ad-1", payload = ad)))
        hits.awaitHits("/vast/px/fwai-1/impression")
    }

    @Test
    fun theTrackingLevelAndTheEventListsDropWhatTheyShould() = runBlocking {
        // Events go straight to EventSender, so its checks of the tracking level and the event
        // lists decide each hit.
        val sender = sdk.get<EventSender>()
        val vast = com.zendevia.core.vastparser.XmlVastParser.newInstance().parse(
            "<VAST><Ad><InLine><Impression>${server.baseUrl}/vast/px/ad/impression</Impression></InLine></Ad></VAST>"
        )
        // Each event is initialized with a VAST model holding one impression pixel, so a dropped
        // impression shows up as a missing hit on that pixel.
        suspend fun send(event: TrackingEvent) = sender.send(event.apply { initialize(vast) })

        TorbeDex.trackingLevel = FwTrackingLevel.NONE
        send(TrackingEvent.VisitorEvent.ShareButtonClicked(video, "v-pasta", "feed"))
        // The view count serves the product, so no level drops it.
        send(TrackingEvent.PlaybackEvent.OnVideoStartedPlaying(video, null))
        send(TrackingEvent.VisitorEvent.OnVideoImpression(video))
        // At NONE only the view count gets through. The share click and the impression, its VAST
        // pixel included, are dropped.
        assertEquals(listOf("/api/videos/v-pasta/views"), hits.hits().map { it.path })

        // The stand-in server's settings block feed:* and allow feed:click_video.
        TorbeDex.trackingLevel = FwTrackingLevel.ESSENTIAL_ONLY
        send(TrackingEvent.VisitorEvent.ShareButtonClicked(video, "v-pasta", "feed"))
        send(TrackingEvent.VisitorEvent.FeedCreationImpression)
        send(TrackingEvent.VisitorEvent.VideoClicked(video, "v-pasta", "feed", "poster-1", JSONArray()))
        // At ESSENTIAL_ONLY the share click passes, and feed:click_video passes through its allow
        // entry. The feed creation impression is blocked by feed:*.
        assertEquals(
            listOf("/api/videos/v-pasta/views", "/trk/engagement:click_share_video", "/trk/feed:click_video"),
            hits.hits().map { it.path },
        )

        TorbeDex.trackingLevel = FwTrackingLevel.ALL
        send(TrackingEvent.VisitorEvent.FeedCreationImpression)
        // At ALL the same feed event that was blocked before is sent.
        assertEquals("/trk/feed:create_feed_impression", hits.hits().last().path)
    }
}
