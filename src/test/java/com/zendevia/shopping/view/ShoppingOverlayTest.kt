/*
 * Shared Robolectric helpers (idle, await and tap) serve both shopping test classes, followed by
 * tests of the overlay's product list, the move to the details and back, the CTA loader and
 * timeout, and list impressions. Each test instance builds the player scope, loads v-soup, puts
 * the overlay under the page scope, sets a listener that records and tracks every shopping event,
 * prepares the overlay and opens the list, all before the test body runs. The tests then poll with
 * await for each state, and stop destroys the overlay and closes the SDK.
 */
package com.zendevia.shopping.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.GlobalDiScope
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.get
import com.zendevia.player.common.playerPageScope
import com.zendevia.player.pager.videoplayer.videoPlayerFeatureScope
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingEventsMapper
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.viewOptions
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Advances the main looper in 20 steps of millis / 20 + 10 ms, sleeping 5 ms of real time after
 * each step so that work on other threads can post back; idle() moves the clock 200 ms, and
 * idle(1_000) moves it 20 x 60 = 1,200 ms.
 */
internal fun idle(millis: Long = 0) = repeat(20) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 20 + 10))
    Thread.sleep(5)
}

/**
 * Checks done before each idle, so a condition that already holds returns at once; exceptions
 * thrown by done count as false, which lets it read views that are not there yet. It fails with
 * IllegalStateException "timed out" after 5 s of real time.
 */
internal fun await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!runCatching(done).getOrDefault(false)) {
        check(System.currentTimeMillis() < end) { "timed out" }
        idle()
    }
}

/** A tap, then the time the SDK's click debounce takes before it lets the next one in. */
internal fun tap(view: View) {
    view.performClick()
    // idle(1_000) moves the looper 1,200 ms.
    idle(1_000)
}

/** The shopping overlay in a player's scope, with the products of a video from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ShoppingOverlayTest {
    /**
     * Property initializers and the init block run in declaration order, so the player and the
     * video are loaded before the overlay is set up.
     */
    private val sdk = SdkUnderTest()
    private val server = sdk.server
    private val shopping = sdk.get<Shopping>()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val player = playerPageScope(activity, viewOptions { baseOptions { feedResource(FeedResource.SingleContent("v-soup")) } })
    private val video = with(player.get<FeedRepository>()) { runBlocking { getFeedElements() }; feedElements.value[0] as Video }
    /**
     * The overlay is the activity's whole content view.
     */
    private val overlay = ShoppingOverlay(activity).also { activity.setContentView(it) }
    /**
     * Simple class names of the shopping events in order, such as DismissProductSummary.
     */
    private val tracked = mutableListOf<String>()

    init {
        // The host opens the details on a row tap (no card listener of its own).
        shopping.setOnProductCardClickListener(null)
        // The video page's scope (videoPlayerFeatureScope, with the shopping module) in the player's;
        // the overlay's scope goes under it.
        val page = videoPlayerFeatureScope(video.id).apply { bind(player); GlobalDiScope.bindScope(this) }
        // The page is registered in GlobalDiScope just above, before its scopeId is handed over.
        overlay.setParentScopeId(page.scopeId)
        // As the player does: each shopping event goes to the server as its tracking event.
        overlay.setOnShoppingEventListener { event ->
            tracked += event.javaClass.simpleName
            page.get<EventTracker>().track(with(sdk.get<ShoppingEventsMapper>()) { event.toTrackingEvent(video, "play-1", emptyMap()) })
        }
        // prepare comes before openProductList, and idle lets the list page lay out before each
        // test starts.
        overlay.prepare(video, video.products, emptyList(), activity.lifecycle, activity.supportFragmentManager)
        overlay.openProductList()
        idle()
    }

    @After
    fun stop() {
        overlay.destroy()
        sdk.close()
    }

    /**
     * Page 0 is the product list and page 1 the details.
     */
    private val pager get() = overlay.findViewById<androidx.viewpager2.widget.ViewPager2>(com.zendevia.shopping.R.id.bottom_sheet_pager)
    private val rows get() = overlay.findViewById<RecyclerView>(com.zendevia.shopping.R.id.rvProducts)

    private val details get() = overlay.findViewById<RecyclerView>(com.zendevia.shopping.R.id.rvProductDetails)

    private fun texts(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun theOverlayOpensOnTheProductListWithOneRowPerProductPricedInItsCurrency() {
        // rows is used with a safe call because the list may be absent when await first polls.
        await { rows?.childCount == 2 }
        assertEquals(View.VISIBLE, overlay.findViewById<View>(com.zendevia.shopping.R.id.bottom_sheet_layout).visibility)
        assertEquals(0, pager.currentItem)
        val shown = (0 until 2).map { rows.getChildAt(it) }.map {
            texts(it, com.zendevia.shopping.R.id.tvTitle) to texts(it, com.zendevia.shopping.R.id.tvSubTitle)
        }
        // Each row's subtitle is the price in its product's own currency, € for the pot and $ for
        // the ladle.
        assertEquals(listOf("Soup pot 5 l" to "€35.00", "Ladle" to "$12.50"), shown)
    }

    @Test
    fun aRowTapOpensTheDetailsAndBackReturnsToTheList() {
        await { rows?.childCount == 2 }
        // Tapping the ladle's row opens the details on page 1; details stays null until that page
        // exists.
        tap(rows.getChildAt(1))
        await { pager.currentItem == 1 && details != null }
        await { details!!.findViewById<TextView>(com.zendevia.shopping.R.id.tv_product_name)?.text?.startsWith("Ladle") == true }
        assertEquals(View.VISIBLE, overlay.findViewById<View>(com.zendevia.shopping.R.id.btn_cta).visibility)

        // Back returns the pager to the list, and the overlay emits a DismissProductSummary event.
        tap(overlay.findViewById(com.zendevia.shopping.R.id.iv_navigate_back))
        await { pager.currentItem == 0 }
        await { "DismissProductSummary" in tracked }
    }

    @Test
    fun theCtaCallsTheHostAndShowsTheLoaderUntilTheHostSetsTheStatusOrTheTimeoutIsReported() {
        val clicks = mutableListOf<List<Any?>>()
        val errors = mutableListOf<ShoppingError>()
        shopping.setOnShoppingErrorListener { errors += it }
        // The host's CTA handler receives the ids, the URL and the video info, and puts the button
        // into Loading itself.
        shopping.setOnCtaButtonClicked { productId, unitId, url, info ->
            clicks += listOf(productId, unitId, url, info.id)
            shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Loading)
        }
        await { rows?.childCount == 2 }
        tap(rows.getChildAt(0))
        await { pager.currentItem == 1 }
        val loader = overlay.findViewById<View>(com.zendevia.shopping.R.id.loader)

        // First tap: the loader shows until the host sets Success, and the following 10,200 ms of
        // idle bring no error.
        tap(overlay.findViewById(com.zendevia.shopping.R.id.button))
        await { loader.visibility == View.VISIBLE }
        assertEquals(listOf("ext-pot-5l", "ext-pot-5l-u1", "${server.baseUrl}/shop/pot-5l", "v-soup"), clicks.single())
        shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Success)
        await { loader.visibility == View.GONE }
        idle(10_000)
        assertEquals(emptyList<ShoppingError>(), errors)

        // Second tap: the handler sets Loading again but no Success follows, so after idle(10_000)
        // exactly one Timeout error arrives and the loader hides.
        tap(overlay.findViewById(com.zendevia.shopping.R.id.button))
        await { loader.visibility == View.VISIBLE }
        idle(10_000)
        await { errors.isNotEmpty() }
        assertEquals(listOf(ShoppingError.CtaButtonClickError.Timeout), errors)
        await { loader.visibility == View.GONE }
    }

    @Test
    fun impressionsOfTheVisibleRowsReachTheServerOnce() {
        await { rows?.childCount == 2 }
        idle(2_000)
        // idle(2_000) moves the clock 2,200 ms; single() requires exactly one list impression hit.
        val hit = server.tracking.awaitHits("/trk/commerce:product_list_item_impression").single()
        // event_properties is JSON whose products array holds both visible rows.
        val products = JSONArray(JSONObject(hit.query.getValue("event_properties")).get("products").toString())
        assertEquals(2, products.length())
        // After another 2,200 ms the count is still 1, so rows already reported are not sent
        // again.
        idle(2_000)
        assertEquals(1, server.tracking.hits().count { it.path == "/trk/commerce:product_list_item_impression" })
    }
}
