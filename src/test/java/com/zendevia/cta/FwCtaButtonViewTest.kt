package com.zendevia.cta

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.zendevia.analyticsevents.cta.CtaButtonClickAnalyticsEvent
import com.zendevia.analyticsevents.hostAppAnalyticsServiceModule
import com.zendevia.bus.FwAnalyticCallable
import com.zendevia.bus.FwBus
import com.zendevia.bus.FwBusFactory
import com.zendevia.common.feed.FeedResource
import com.zendevia.datatracking.Presentation
import com.zendevia.datatracking.dataTrackingServiceScopedModule
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedServices
import com.zendevia.feed.get
import com.zendevia.player.common.uninstall
import com.zendevia.player.pager.livestreamplayer.PageActivity
import com.zendevia.stubserver.StubServer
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
 * the page's (play id, data tracking, ctaFeatureModule as the player's activity scope installs it),
 * under a feed view's scope whose feed comes from the stand-in server; Context, bus and host
 * analytics reporter in the global scope as FireworkIoc's init puts them.
 */
@RunWith(RobolectricTestRunner::class)
class FwCtaButtonViewTest {
    private val server = StubServer().start()
    private val feeds = FeedServices(server)
    private val shop = "${server.baseUrl}/shop/pan-28"
    private val services = listOf(
        module {
            singleProvide<Context> { RuntimeEnvironment.getApplication() }
            singleProvide<FwBus> { FwBusFactory.create() }
        },
        module(hostAppAnalyticsServiceModule),
    ).onEach(GlobalDiScope::module)
    private val hostEvents = mutableListOf<CtaButtonClickAnalyticsEvent>()
    private val host = object {
        @FwAnalyticCallable
        fun onCta(event: CtaButtonClickAnalyticsEvent) {
            hostEvents += event
        }
    }

    init {
        FwBusFactory.createReadOnly().register(host)
    }

    @After
    fun stop() {
        FwBusFactory.createReadOnly().unregister(host)
        services.uninstall()
        feeds.close()
    }

    /** Opens the page of the first video of channel ch-kitchen with its CTA button, as the video page does. */
    private fun page(sdkHandlesClick: Boolean): Pair<PageActivity, TextView> {
        val feedScope = feeds.scope(FeedResource.Channel("ch-kitchen")) { sdkHandleCtaButtonClick(sdkHandlesClick) }
        // The pager loads the feed and selects the page it shows.
        with(feedScope.get<FeedRepository>()) {
            runBlocking { getFeedElements() }
            setCurrentFeedElementIndex(feedElements.value[0])
        }
        val pageScope = scope {
            module {
                singleProvide("playId") { "play-1" }
                singleProvide { Presentation.VERTICAL }
                singleProvide("CHECKSUM_REQUIRED_QUALIFIER") { false }
            }
            module(dataTrackingServiceScopedModule)
            module(ctaFeatureModule)
        }.apply { bind(feedScope) }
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
        assertFalse(cta.isShown)
        idle(1_000)
        assertTrue(cta.isShown)
        assertEquals(1f, cta.alpha)
        assertEquals("Shop now", cta.text.toString())
        server.tracking.awaitHits("/trk/engagement:create_cta_impression").single()
    }

    @Test
    fun aTapIsTrackedAndReportedToTheHostAndOpenedOnlyWhenTheSdkHandlesIt() {
        for (sdkHandlesClick in listOf(true, false)) {
            val (activity, cta) = page(sdkHandlesClick)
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
        assertEquals(CtaButtonClickAnalyticsEvent("Shop now", shop, hostEvents[0].videoInfo), hostEvents[0])
        assertEquals("embed-1", hostEvents[0].videoInfo.embedInstanceId)
    }
}
