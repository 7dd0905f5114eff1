package com.torbedex.bridge

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torbedex.bridge.flutter.models.FWViewTypeId
import com.zendevia.analyticsevents.hostAppAnalyticsServiceModule
import com.zendevia.bus.FwBus
import com.zendevia.bus.FwBusFactory
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.locale.localeModule
import com.zendevia.common.productinfo.internal.ProductInfoProviderImpl
import com.zendevia.cta.ctaFeatureModule
import com.zendevia.datatracking.TrackingEvent.VisitorEvent
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.functions.module
import com.zendevia.feed.FeedServices
import com.zendevia.player.common.GlobalAudioManager
import com.zendevia.player.common.analytics.VideoFinishedReporter
import com.zendevia.player.common.installPipServices
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.uninstall
import com.zendevia.player.common.widget.more.moreFeatureModule
import com.zendevia.player.common.widget.poll.pollFeatureModule
import com.zendevia.player.common.widget.question.questionFeatureModule
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.remotelogger.QosReporterFactory
import com.zendevia.remotelogger.qos.QosReporter
import com.zendevia.shopping.shoppingFeatureModule
import com.zendevia.storage.CacheWindowManagerFactory
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.stubengine.StubLivestreamEngine
import com.zendevia.stubserver.StubServer
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.uikit.util.impressions.impressionsModule
import com.zendevia.videofeed.R as FeedR
import io.flutter.standin.StandInEngine
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The bridge's video feed and story block platform views, made from props maps as Dart asks for them. */
@RunWith(RobolectricTestRunner::class)
class FlutterViewsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer().start()
    private val feeds = FeedServices(server)

    // What the SDK's init puts in the global scope for the feed views and the player pages
    // (FireworkIoc's basic and core modules and the modules startDi lists), with the host's livestream engine.
    private val sdk = installPipServices() + listOf(
        StubLivestreamEngine(app, "IVS").livestreamPlayerModule,
        module {
            singleProvide("IS_STORY_BLOCK_SCOPE_QUALIFIER") { false }
            singleProvide { StoryBlockCompactStateProvider(false) }
            singleProvide { KeyboardUtils() }
            singleProvide { CacheWindowManagerFactory.create(KeyValueStorageFactory.create(app), 1L) }
            singleProvide("ENABLE_CACHE_QUALIFIER") { false }
            singleProvide("MAX_CACHE_SIZE_IN_BYTE_QUALIFIER") { 1L shl 20 }
            singleProvide("CHECKSUM_REQUIRED_QUALIFIER") { false }
            singleProvide("MUTE_ON_LAUNCH_QUALIFIER") { true }
            singleProvide<FwBus> { FwBusFactory.create() }
            singleProvide { VideoFinishedReporter(provide()) }
            singleProvide { GlobalAudioManager(app) }
            singleProvide { SubtitleHelper(app, KeyValueStorageFactory.create(app)) }
            singleProvide<QosReporter> {
                QosReporterFactory.create(provide(), server.baseUrl + "/", provide(), provide(), provide("CLIENT_ID_QUALIFIER"),
                    provide("DEVICE_ID_QUALIFIER"), provide(), ProductInfoProviderImpl(), provide(), provide())
            }
        },
        module(localeModule), module(impressionsModule), module { shoppingFeatureModule() }, module(hostAppAnalyticsServiceModule),
        moreFeatureModule, module(ctaFeatureModule), pollFeatureModule, questionFeatureModule,
    ).onEach(GlobalDiScope::module).also { SdkStateHolder.sdkInitialized() }

    // The engine's part: the plugin attached to a Flutter host activity (a FragmentActivity), the
    // manifest's provider created first as Android does.
    private val provider = Robolectric.setupContentProvider(FWInitializationProvider::class.java)
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val engine = StandInEngine().apply { attach(FWFlutterPlugin(), activity) }
    private val shown = mutableListOf<io.flutter.plugin.platform.PlatformView>()

    @After
    fun stop() {
        shown.forEach { it.dispose() }
        // The SDK's object events keep the requests they were sent with (to this test's server).
        listOf(VisitorEvent.EmbedInstanceCreatedImpression, VisitorEvent.FeedCreationImpression).forEach { it.requests.clear() }
        sdk.uninstall()
        feeds.close()
    }

    /** Dart creates a view of [type] from [props]; the engine puts it on the screen. */
    private fun create(type: FWViewTypeId, props: Map<String, Any?>) =
        engine.platformViews.create(activity, type.rawValue, 7, props).also { shown += it; activity.setContentView(it.view) }

    private fun until(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
        error("timed out")
    }

    private fun toDart(channel: String) = engine.messenger.toDart.filter { it.channel == channel }.map { it.call.method }

    @Test
    fun aVideoFeedFromPropsShowsTheFeedAndRefreshReloadsIt() {
        create(FWViewTypeId.FireworkVideoFeed, mapOf("source" to "channel", "id" to "ch-kitchen", "mode" to "row"))
        val list = activity.findViewById<RecyclerView>(FeedR.id.recycler_view)
        fun captions() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(FeedR.id.include_title)?.text?.toString() }
        until { captions().isNotEmpty() }
        assertEquals("Fresh pasta in ten minutes", captions().first())
        val loads = toDart("fw.fondor.channel/video_feed_7").count { it == "videoFeedLoadFinished" }

        // Refresh clears the list and loads the feed again, telling Dart.
        fromDart("fw.fondor.channel/video_feed_7", "refresh")
        assertEquals(0, list.adapter!!.itemCount)
        until { toDart("fw.fondor.channel/video_feed_7").count { it == "videoFeedLoadFinished" } > loads }
        until { captions().isNotEmpty() }
    }

    @Test
    fun aStoryBlockFromPropsReportsItsFeedLoadToDart() {
        create(FWViewTypeId.FireworkStoryBlock, mapOf("source" to "channel", "id" to "ch-kitchen"))
        until { "storyBlockLoadFinished" in toDart("fw.fondor.channel/story_block_7") }
        assertEquals("storyBlockGetFeedId", toDart("fw.fondor.channel/story_block_7").first())
    }

    private fun fromDart(channel: String, method: String) {
        var answer: Any? = "no answer"
        engine.messenger.invokeFromDart(channel, method, null, object : io.flutter.plugin.common.MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
            override fun notImplemented() { answer = "notImplemented" }
        })
        assertEquals(null, answer)
    }
}
