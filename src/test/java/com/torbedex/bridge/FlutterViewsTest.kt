package com.torbedex.bridge

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torbedex.bridge.flutter.models.FWViewTypeId
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.sdk.until
import com.zendevia.videofeed.R as FeedR
import io.flutter.standin.StandInEngine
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
    private val sdk = SdkUnderTest()

    // The engine's part: the plugin attached to a Flutter host activity (a FragmentActivity), the
    // manifest's provider created first as Android does.
    private val provider = Robolectric.setupContentProvider(FWInitializationProvider::class.java)
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val engine = StandInEngine().apply { attach(FWFlutterPlugin(), activity) }
    private val shown = mutableListOf<io.flutter.plugin.platform.PlatformView>()

    @After
    fun stop() {
        shown.forEach { it.dispose() }
        sdk.close()
    }

    /** Dart creates a view of [type] from [props]; the engine puts it on the screen. */
    private fun create(type: FWViewTypeId, props: Map<String, Any?>) =
        engine.platformViews.create(activity, type.rawValue, 7, props).also { shown += it; activity.setContentView(it.view) }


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
        assertEquals(null, engine.fromDart("fw.fondor.channel/video_feed_7", "refresh", null))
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
}
