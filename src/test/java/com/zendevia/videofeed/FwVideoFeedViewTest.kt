package com.zendevia.videofeed

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.error.FwError
import com.zendevia.error.videofeed.VideoFeedError
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.sdk.until
import com.zendevia.utility.internal.DebouncedClickListener
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.zendevia.sdk.R as HostR

/** FwVideoFeedView in a host's layout (src/test/res), the SDK started against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FwVideoFeedViewTest {
    private val sdk = SdkUnderTest()
    private val server = sdk.server
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setContentView(HostR.layout.host_video_feeds) }

    private lateinit var view: FwVideoFeedView

    @After
    fun stop() {
        view.destroy()
        // The SDK's object events keep the requests they were sent with (to this test's server).
        until { server.tracking.hits().any { it.path == "/trk/feed:create_embed_instance" } }
        sdk.close()
    }


    private fun captions(list: RecyclerView) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.include_title)?.text?.toString() }

    /** The video ids of each thumbnail impression the server received, in order. */
    private fun thumbnailImpressions() = server.tracking.hits().filter { it.path == "/trk/feed:create_thumbnail_impression" }.map { hit ->
        JSONObject(hit.query.getValue("event_properties")).getJSONArray("videos").let { videos -> (0 until videos.length()).map { videos.getJSONObject(it).getString("_video_id") } }
    }

    @Test
    fun showsTheDiscoveryGridPagesToTheEndAndOpensTheTappedItem() {
        view = activity.findViewById(HostR.id.discovery_feed)
        val states = mutableListOf<FeedViewState>()
        val clicks = mutableListOf<FeedItemClickListener.FeedItem>()
        view.setOnFeedViewStateListener { states += it }
        view.setOnFeedItemClickListener { clicks += it }
        view.init()
        val list = view.binding.recyclerView
        assertTrue(list.layoutManager is GridLayoutManager)

        // The first page's items with their captions, then the next page as the grid lays out to
        // its end; scrolled to the end of the second page, the end of the feed.
        until { captions(list).size >= 3 }
        assertEquals(listOf("Fresh pasta in ten minutes", "No-knead bread", "Cooking live with Ana"), captions(list).take(3))
        // Each thumbnail is reported once: scrolled by 100 px, the first row stays half shown and the
        // second row's thumbnails are the new ones.
        until { thumbnailImpressions().size == 1 }
        list.smoothScrollBy(0, 100)
        until { thumbnailImpressions().size == 2 }
        assertEquals(listOf(listOf("v-pasta", "v-bread"), listOf("ls-cooking-live", "v-soup")), thumbnailImpressions())
        until { list.adapter!!.itemCount == 6 }
        list.scrollToPosition(5)
        until { captions(list).contains("Trail run at dawn") && states.last() == FeedViewState.EndOfFeed }
        assertEquals(6, list.adapter!!.itemCount)

        // A tap on the second item opens the player over the view's scope at that index.
        list.scrollToPosition(0)
        until { list.findViewHolderForAdapterPosition(1) != null }
        DebouncedClickListener.reenable() // global: an earlier test's re-enable may not have run
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        until { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(view.scope.scopeId, intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG"))
        assertEquals(1, intent.getIntExtra("selected_index", -1))
        assertEquals(listOf("v-bread" to 1), clicks.map { it.id to it.indexInTheList })
        until { server.tracking.hits().any { it.path == "/trk/feed:click_video" } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)) // the debounce's re-enable
    }

    @Test
    fun anUnknownChannelReportsItsErrorToTheErrorListener() {
        view = activity.findViewById(HostR.id.unknown_channel_feed)
        val errors = mutableListOf<FwError>()
        view.setOnErrorListener { errors += it }
        view.init()
        until { errors.isNotEmpty() }
        assertTrue(errors.single() is VideoFeedError.LoadingFirstPageFailed)
    }

    @Test
    fun theHostCanDestroyAFeedViewItNeverInitialised() {
        view = activity.findViewById(HostR.id.discovery_feed)
        view.init()

        // The host's onDestroy destroys both of its feed views; it never started the channel one.
        activity.findViewById<FwVideoFeedView>(HostR.id.unknown_channel_feed).destroy()
    }
}
