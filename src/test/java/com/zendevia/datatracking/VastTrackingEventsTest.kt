/*
 * Checks which addresses each player or tracking event queues once initialize is given a VAST
 * model. The model is parsed from the test resource file, with its address placeholder replaced by
 * a fixed ads host. Player events become tracking events through toTrackingEvent. The tests
 * compare sets of full web addresses, so order and repeats are not checked.
 */
package com.zendevia.datatracking

import com.zendevia.core.vastparser.XmlVastParser
import com.zendevia.player.common.Progress
import com.zendevia.player.common.videoPlayer.toTrackingEvent
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.playable
import com.zendevia.sdk.SdkUnderTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VastTrackingEventsTest {
    private val vast = XmlVastParser.newInstance().parse(
        javaClass.getResourceAsStream("/stubserver/vast/v-pasta.xml")!!.reader().use { it.readText() }
            .replace("{base}", "http://ads.test")
    )
    private val video = playable("http://media.test/pasta.mp4", id = "v-pasta")
    private val progress = Progress(30_000, 0, 0)

    private val sdk = SdkUnderTest()
    private val api = sdk.server.baseUrl

    @After
    fun stop() = sdk.close()

    /**
     * Initializes the event with the shared VAST model, then collects the full address of every
     * request it holds.
     */
    private fun TrackingEvent.addresses(): Set<String> =
        apply { initialize(vast) }.requests.map { it.fullWebAddress }.toSet()

    /**
     * The !! makes a player event that maps to no tracking event fail the test.
     */
    private fun PlayerEvent.addresses() = toTrackingEvent("play-1")!!.addresses()

    /**
     * Builds the expected set under the same ads host that replaced the placeholder.
     */
    private fun px(vararg names: String) = names.map { "http://ads.test/vast/px/$it" }.toSet()

    @Test
    fun playerEventsQueueTheVastUrlsOfTheirMoment() {
        assertEquals(
            px("pasta-1/firstQuartile", "pasta-2/firstQuartile"),
            PlayerEvent.OnProgress.OnFirstQuartile(video, progress, false).addresses(),
        )
        assertEquals(px("pasta-1/midpoint"), PlayerEvent.OnProgress.OnSecondQuartile(video, progress, false).addresses())
        // Only the first ad has midpoint and third-quartile pixels, so the wrapper adds nothing
        // here.
        assertEquals(px("pasta-1/thirdQuartile"), PlayerEvent.OnProgress.OnThirdQuartile(video, progress, false).addresses())
        // Reaching the last 90 % counts as complete.
        assertEquals(
            px("pasta-1/complete", "pasta-2/complete"),
            PlayerEvent.OnProgress.OnLast90PercentOfTheVideo(video, progress, false).addresses(),
        )
        // A start counts the view on the API host as well.
        assertEquals(
            px("pasta-1/start") + "$api/api/videos/v-pasta/views",
            PlayerEvent.OnStarted(video, progress, false).addresses(),
        )
    }

    @Test
    fun progressQueuesTheUrlsOfItsWholeSecondOnly() {
        fun at(millis: Long) =
            PlayerEvent.OnPlaybackProgressChanged(video, Progress(30_000, millis, 0), false, false).addresses()

        // Progress offsets match by whole second. 5 000 and 5 999 ms both fall in second 5, 6 000
        // ms falls in second 6, which has no event, and 20 400 ms falls in second 20.
        assertEquals(px("pasta-1/progress-5"), at(5_000))
        assertEquals(px("pasta-1/progress-5"), at(5_999))
        assertEquals(emptySet<String>(), at(6_000))
        assertEquals(px("pasta-1/progress-20"), at(20_400))
    }

    @Test
    fun pixelEventsGoToTheirTrackHostPath() {
        val ended = PlayerEvent.OnEnded(video, progress, false).toTrackingEvent("play-1")!!
        // The watch event joins the VAST complete URLs.
        assertEquals(
            px("pasta-1/complete", "pasta-2/complete") + "$api/trk/engagement:watch_video",
            ended.addresses(),
        )
        assertEquals(
            setOf("$api/trk/engagement:watch_20_videos_reached"),
            TrackingEvent.PlaybackEvent.OnWatchedVideoCounterChanged(20).addresses(),
        )
        // A counter of 21 queues no request, while 20 maps to its own path.
        assertEquals(emptySet<String>(), TrackingEvent.PlaybackEvent.OnWatchedVideoCounterChanged(21).addresses())
    }
}
