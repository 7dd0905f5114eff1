/*
 * Drives FwCtaButtonView inside a PageActivity under Robolectric and checks three things: its
 * delayed fade-in, the tracking hits the test server gets, and what a tap does. page builds the
 * chain the activity needs: a player scope, then a page scope bound to it and to GlobalDiScope,
 * with the page scope's id passed in the intent. A host object on the read-only bus collects the
 * click events the SDK reports.
 */
package com.zendevia.cta

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.zendevia.analyticsevents.cta.CtaButtonClickAnalyticsEvent
import com.zendevia.bus.FwAnalyticCallable
import com.zendevia.bus.FwBusFactory
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.GlobalDiScope
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.get
import com.zendevia.player.common.playerPageScope
import com.zendevia.player.pager.livestreamplayer.PageActivity
import com.zendevia.player.pager.videoplayer.videoPlayerFeatureScope
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.playerOptions
import com.zendevia.viewoptions.viewOptions
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * The CTA button in a video page as the SDK builds it: its own scope (CtaFeatureScopeConfig) under
 * the page's (videoPlayerFeatureScope), the player's and a feed view's whose feed comes from the
 * stand-in server; the SDK started against it.
 */
@RunWith(RobolectricTestRunner::class)
class FwCtaButtonViewTest {
    private val sdk = SdkUnderTest()
    private val server = sdk.server
    private val shop = "${server.baseUrl}/shop/pan-28"
    /**
     * Filled by onCta for each click event on the bus; the tap test expects one event per tap.
     */
    private val hostEvents = mutableListOf<CtaButtonClickAnalyticsEvent>()
    private val host = object {
        @FwAnalyticCallable
        fun onCta(event: CtaButtonClickAnalyticsEvent) {
            hostEvents += event
        }
    }

    init {
        // The host is registered at construction and unregistered in stop, so the bus does not
        // keep this instance after its test.
        FwBusFactory.createReadOnly().register(host)
    }

    @After
    fun stop() {
        FwBusFactory.createReadOnly().unregister(host)
        sdk.close()
    }

    /** Opens the page of the first video of channel ch-kitchen with its CTA button, as the video page does. */
    private fun page(sdkHandlesClick: Boolean): Pair<PageActivity, TextView> {
        val player = playerPageScope(RuntimeEnvironment.getApplication(), viewOptions {
            baseOptions { feedResource(FeedResource.Channel("ch-kitchen")) }
            playerOptions { sdkHandleCtaButtonClick(sdkHandlesClick) }
        })
        // The pager loads the feed and selects the page it shows.
        val video = with(player.get<FeedRepository>()) {
            runBlocking { getFeedElements() }
            feedElements.value[0].also(::setCurrentFeedElementIndex)
        }
        val pageScope = videoPlayerFeatureScope(video.id).apply { bind(player) }
        // The activity finds the page scope by the id in its intent, which needs the scope bound
        // globally first.
        GlobalDiScope.bindScope(pageScope)
        val activity = Robolectric.buildActivity(
            PageActivity::class.java,
            Intent().putExtra("DI_PARENT_SCOPE_ID_ARG", pageScope.scopeId)
        ).setup().get()
        val button = FwCtaButtonView(activity)
        activity.setContentView(button)
        button.onViewCreated(6_000)
        button.onPlayerVisibilityChanged(true)
        return activity to button.findViewById(R.id.cta)
    }

    /**
     * Advances the main looper in 100 ms steps so delays and frames run tick by tick. A remainder
     * under 100 ms is dropped, so 250 gives two steps.
     */
    private fun idle(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun theButtonFadesInAfterTheCtaDelayAndItsImpressionIsTracked() {
        // Frames come with the clock, not at once.
        ShadowChoreographer.setPaused(true)
        val (_, cta) = page(sdkHandlesClick = true)
        // The default delay is 3 s; the fade takes the platform's medium animation time.
        idle(2_900)
        // 2.9 s is just short of the delay, so the button is still hidden; one more second covers
        // both the delay and the fade.
        assertFalse(cta.isShown)
        idle(1_000)
        assertTrue(cta.isShown)
        assertEquals(1f, cta.alpha)
        assertEquals("Shop now", cta.text.toString())
        // single fails the test unless exactly one impression hit is returned.
        server.tracking.awaitHits("/trk/engagement:create_cta_impression").single()
    }

    @Test
    fun aTapIsTrackedAndReportedToTheHostAndOpenedOnlyWhenTheSdkHandlesIt() {
        // Both modes run in one test so that the click hits and host events of the two taps are
        // counted together.
        for (sdkHandlesClick in listOf(true, false)) {
            val (activity, cta) = page(sdkHandlesClick)
            // 4 s is past the delay and the fade, so the button is shown when it is clicked.
            idle(4_000)
            cta.performClick()
            idle(100)
            val opened = shadowOf(activity).nextStartedActivity
            if (sdkHandlesClick) {
                assertEquals(Intent.ACTION_VIEW, opened.action)
                assertEquals(shop, opened.dataString)
            } else {
                assertNull(opened)
            }
        }
        val clicks = server.tracking.awaitHits("/trk/engagement:click_cta", 2)
        assertEquals(shop, JSONObject(clicks[0].query.getValue("event_properties")).getString("action_url"))
        assertEquals(2, hostEvents.size)
        // videoInfo is copied from the event itself, so this compares only the text and the action
        // URL; the embed id is checked on the next line.
        assertEquals(CtaButtonClickAnalyticsEvent("Shop now", shop, hostEvents[0].videoInfo), hostEvents[0])
        assertEquals("embed-1", hostEvents[0].videoInfo.embedInstanceId)
    }
}
