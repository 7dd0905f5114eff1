package com.zendevia.cta

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.zendevia.ads.adsServiceScopedModule
import com.zendevia.analyticsevents.cta.CtaButtonClickAnalyticsEvent
import com.zendevia.analyticsevents.hostAppAnalyticsServiceModule
import com.zendevia.bus.FwAnalyticCallable
import com.zendevia.bus.FwBus
import com.zendevia.bus.FwBusFactory
import com.zendevia.common.cta.CallToAction
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.datatracking.Presentation
import com.zendevia.datatracking.TrackingHosts
import com.zendevia.datatracking.TrackingServices
import com.zendevia.datatracking.dataTrackingServiceScopedModule
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.feed.FeedRepository
import com.zendevia.player.common.uninstall
import com.zendevia.player.pager.livestreamplayer.PageActivity
import com.zendevia.stubserver.StubServer
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.viewOptionsScopedModule
import java.lang.reflect.Proxy
import java.time.Duration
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
 * The CTA button in a player page as the SDK builds it: its own scope (CtaFeatureScopeConfig) under
 * the page's scope, which holds the view options, ads and data tracking and ctaFeatureModule as the
 * player's activity scope does; Context, bus and host analytics reporter in the global scope as
 * FireworkIoc's init puts them; tracking against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class FwCtaButtonViewTest {
    private val server = StubServer().start()
    private val services = listOf(
        module {
            singleProvide<Context> { RuntimeEnvironment.getApplication() }
            singleProvide<FwBus> { FwBusFactory.create() }
        },
        module(hostAppAnalyticsServiceModule),
    ).onEach(GlobalDiScope::module)
    private val video = Video(
        "v-pan", "video", FeedResource.Channel("ch-1"), null, "Pan", false, null, null, null, null, null, null,
        emptyList(), CallToAction("shop_now", "Shop now", "${server.baseUrl}/trk/cta", "https://shop.test/pan"),
        10.0, null, "", emptyList(), emptyList(), emptyList(),
    )

    // The page's feed, holding the video; a stand-in until the feed repository joins the build.
    private val feed = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeedRepository::class.java)) { _, m, _ ->
        if (m.name == "getCurrentFeedElement") video else null
    } as FeedRepository
    private val hostEvents = mutableListOf<CtaButtonClickAnalyticsEvent>()
    private val host = object {
        @FwAnalyticCallable
        fun onCta(event: CtaButtonClickAnalyticsEvent) {
            hostEvents += event
        }
    }

    init {
        TrackingHosts.baseUrl = server.baseUrl
        TrackingServices.reset()
        FwBusFactory.createReadOnly().register(host)
    }

    @After
    fun stop() {
        FwBusFactory.createReadOnly().unregister(host)
        services.uninstall()
        server.close()
    }

    /** Opens a page showing the video with the CTA button, as the video page does, and returns its activity and button. */
    private fun page(sdkHandlesClick: Boolean): Pair<PageActivity, TextView> {
        val options = ViewOptions.Builder()
            .baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch-1")).build())
            .playerOption(PlayerOption.Builder().sdkHandleCtaButtonClick(sdkHandlesClick).build())
            .build()
        val pageScope = scope {
            module {
                singleProvide { options }
                singleProvide("embedInstanceId") { "embed-1" }
                singleProvide("playId") { "play-1" }
                singleProvide { Presentation.VERTICAL }
                singleProvide("CHECKSUM_REQUIRED_QUALIFIER") { false }
                singleProvide { feed }
            }
            module(viewOptionsScopedModule)
            module(adsServiceScopedModule)
            module(dataTrackingServiceScopedModule)
            module(ctaFeatureModule)
        }.apply { bind(GlobalDiScope) }
        GlobalDiScope.bindScope(pageScope)
        val activity = Robolectric.buildActivity(
            PageActivity::class.java,
            Intent().putExtra("DI_PARENT_SCOPE_ID_ARG", pageScope.scopeId)
        ).setup().get()
        val button = FwCtaButtonView(activity)
        activity.setContentView(button)
        button.onViewCreated(10_000)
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
                assertEquals("https://shop.test/pan", opened.dataString)
            } else {
                assertNull(opened)
            }
        }
        val clicks = server.tracking.awaitHits("/trk/engagement:click_cta", 2)
        assertEquals("https://shop.test/pan", JSONObject(clicks[0].query.getValue("event_properties")).getString("action_url"))
        assertEquals(2, hostEvents.size)
        assertEquals(CtaButtonClickAnalyticsEvent("Shop now", "https://shop.test/pan", hostEvents[0].videoInfo), hostEvents[0])
        assertEquals("embed-1", hostEvents[0].videoInfo.embedInstanceId)
    }
}
