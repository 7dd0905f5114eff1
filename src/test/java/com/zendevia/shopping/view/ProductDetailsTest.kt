/*
 * Each test opens the shopping overlay for one video loaded through the player's FeedRepository,
 * on a 360 x 800 dp Robolectric screen. It then drives the overlay with the idle, await and tap
 * helpers from ShoppingOverlayTest.kt and checks the details page, the option picker, the host's
 * link and card listeners, and the tracking hits that reach sdk.server. The activity, overlay and
 * cards views are built anew for each test instance, and stop destroys the overlay and closes the
 * SDK after each test. In open, the page scope is bound before its id goes to the overlay, and the
 * event listener is set before prepare and openProductList.
 */
package com.zendevia.shopping.view

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.GlobalDiScope
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.get
import com.zendevia.player.common.playerPageScope
import com.zendevia.player.pager.videoplayer.videoPlayerFeatureScope
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.shopping.R
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingEventsMapper
import com.zendevia.shopping.view.productcards.ProductCardsView
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.viewOptions
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A video's product details, option picker and product cards as the player builds them: the
 * overlay and the cards in its page, whose scope (videoPlayerFeatureScope, with the shopping
 * module) sits under the player's and a feed view's that loads the video from the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ProductDetailsTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own SDK and server, and stop
     * closes them.
     */
    private val sdk = SdkUnderTest()
    private val server = sdk.server
    /**
     * Taken from GlobalDiScope, so the listeners set on it outlive a single overlay; this is why
     * openJacket sets the link listener to null before opening.
     */
    private val shopping = GlobalDiScope.get<Shopping>()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val overlay = ShoppingOverlay(activity)
    private val cards = ProductCardsView(activity)
    /**
     * Set only by open and read by the event listener and the card test, so using it before open
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var video: Video

    @After
    fun stop() {
        overlay.destroy()
        sdk.close()
    }

    /** Opens the shopping overlay of [videoId] as the video's page does; its events are tracked. */
    private fun open(videoId: String) {
        // A player page scope whose feed is the single content videoId.
        val player = playerPageScope(activity, viewOptions { baseOptions { feedResource(FeedResource.SingleContent(videoId)) } })
        // runBlocking waits for the first feed load; element 0 is cast to Video, so a feed whose
        // first element is another type throws ClassCastException.
        video = with(player.get<FeedRepository>()) { runBlocking { getFeedElements() }; feedElements.value[0] as Video }
        // The page scope is bound under the player and registered in GlobalDiScope before its
        // scopeId is handed to the overlay below.
        val page = videoPlayerFeatureScope(videoId).apply { bind(player); GlobalDiScope.bindScope(this) }
        // The overlay is added after the cards, so in the FrameLayout it draws above them.
        activity.setContentView(FrameLayout(activity).apply { addView(cards); addView(this@ProductDetailsTest.overlay) })
        overlay.setParentScopeId(page.scopeId)
        // Every shopping event is mapped with this video, the id "play-1" and an empty map, then
        // tracked by the page's EventTracker; the impression and click hits the tests await on the
        // server arrive this way.
        overlay.setOnShoppingEventListener { event ->
            val tracking = with(GlobalDiScope.get<ShoppingEventsMapper>()) { event.toTrackingEvent(video, "play-1", emptyMap()) }
            page.get<EventTracker>().track(tracking)
        }
        overlay.prepare(video, video.products, emptyList(), activity.lifecycle, activity.supportFragmentManager)
        // The viewer taps the shopping bag once the page is laid out.
        idle()
        overlay.openProductList()
        idle()
    }

    /**
     * Searches only under the overlay, so the cards view's children cannot be found with it.
     */
    private fun <T : View> find(id: Int): T = overlay.findViewById(id)
    private fun text(id: Int) = find<TextView>(id).text.toString()
    /**
     * Page 0 is the product list, page 1 the details and page 2 the option picker, as the tests'
     * currentItem checks show.
     */
    private val pager get() = find<ViewPager2>(R.id.bottom_sheet_pager)
    /**
     * Looked up on each read, so it sees a details list created after the pager changed pages.
     */
    private val details get() = find<RecyclerView>(R.id.rvProductDetails)

    /** The row of the details whose [id] shows a text that starts with [start]. */
    private fun row(id: Int, start: String) = (0 until details.childCount).map { details.getChildAt(it) }
        .first { it.findViewById<TextView>(id)?.text?.startsWith(start) == true }

    /**
     * Opens v-trail with no host link listener and returns once the price reads €80.00, the price
     * of the Red S unit that the link test reports as the selected unit.
     */
    private fun openJacket() {
        shopping.setOnProductLinkClickListener(null)
        open("v-trail")
        await { text(R.id.tv_price) == "€80.00" }
    }

    @Test
    fun theDetailsShowTheImagesThePriceAndTheStruckOriginalPriceAndTheirImpressionIsTracked() {
        openJacket()
        // The details open on pager page 1.
        assertEquals(1, pager.currentItem)
        assertTrue(text(R.id.tv_product_name).startsWith("Rain jacket"))
        assertEquals("€100.00", text(R.id.tv_original_price))
        assertTrue(find<TextView>(R.id.tv_original_price).paint.isStrikeThruText)
        // Two product images, and the indicator "1/2" marks the first of them.
        assertEquals(2, find<ViewPager2>(R.id.rv_image_pager).adapter!!.itemCount)
        assertEquals("1/2", text(R.id.tvPageIndicator))
        assertEquals("Red", text(R.id.tv_color_value))
        // single() requires exactly one impression hit, so a duplicate hit fails the test.
        val hit = server.tracking.awaitHits("/trk/commerce:product_detail_impression").single()
        assertTrue(hit.query.getValue("event_properties").contains("prod-jacket"))
    }

    @Test
    fun aSizePickedInTheOptionPickerSelectsItsUnitAndItsPriceWithTheUnavailableSizesMarked() {
        openJacket()
        // Blue comes in M only.
        tap(find<RecyclerView>(R.id.rv_color_images).getChildAt(1))
        // Waits for the colour change to land before the Size row is tapped, so the picker is
        // built for Blue.
        await { text(R.id.tv_color_value) == "Blue" }
        // A tap on the Size row moves the pager to page 2, and the wait holds until both size
        // rows, S and M, are laid out.
        tap(row(R.id.tv_title, "Size"))
        await { pager.currentItem == 2 && find<RecyclerView>(R.id.rvOptions).childCount == 2 }
        val options = find<RecyclerView>(R.id.rvOptions)
        // Maps each size title to whether its unavailable marker is shown; S is marked because
        // Blue exists only in M.
        val shown = (0 until 2).map { options.getChildAt(it) }
            .associate { (it.findViewById<TextView>(R.id.title).text.toString()) to it.findViewById<View>(R.id.tv_unavailable).isShown }
        assertEquals(mapOf("S" to true, "M" to false), shown)

        // Picking M makes Blue M a whole unit, so the pager goes back to the details with that
        // unit's price, €95.00, and its struck price, €110.00.
        tap(options.getChildAt(1))
        await { pager.currentItem == 1 && text(R.id.tv_price) == "€95.00" }
        assertEquals("€110.00", text(R.id.tv_original_price))
    }

    @Test
    fun withNoUnitSelectedTheStruckOriginalPriceIsTheRangeOfTheUnitsOriginalPrices() {
        openJacket()
        // Blue with size S left picked is no unit: the prices show as ranges, Red M's missing original price left out.
        tap(find<RecyclerView>(R.id.rv_color_images).getChildAt(1))
        // With Blue S matching no unit, the price spans €80.00 (Red S) to €95.00 (Blue M), and the
        // original spans €100.00 (Red S) to €110.00 (Blue M).
        await { text(R.id.tv_color_value) == "Blue" && text(R.id.tv_price) == "€80.00 - €95.00" }
        assertEquals("€100.00 - €110.00", text(R.id.tv_original_price))
    }

    @Test
    fun theLinkGoesToTheHostsListenerOrToTheBrowserWhenItDoesNotHandleIt() {
        // Read on each click by the listener, so changing it changes the result the overlay gets
        // from the next tap.
        var handled = true
        val links = mutableListOf<List<String?>>()
        openJacket()
        // Set after openJacket, which cleared it; the listener's Boolean result tells the overlay
        // whether the host handled the link.
        shopping.setOnProductLinkClickListener { productId, unitId, url, info ->
            links += listOf(productId, unitId, url, info.id)
            handled
        }
        val url = "${server.baseUrl}/shop/jacket-red-s"
        // Robolectric's shadow application records started activities, and nextStartedActivity
        // removes and returns the next one, or null when there is none.
        val browser = shadowOf(RuntimeEnvironment.getApplication())

        tap(find<View>(R.id.tv_product_name))
        // The listener receives the product id, the unit id, the unit's URL and the video id from
        // the info; since it returned true, no browser activity started.
        assertEquals(listOf("ext-jacket", "ext-jacket-red-s", url, "v-trail"), links.single())
        assertNull(browser.nextStartedActivity)

        // With false returned, the overlay starts an ACTION_VIEW intent for the same URL, and the
        // listener is still called, which makes two entries.
        handled = false
        tap(find<View>(R.id.tv_product_name))
        assertEquals(2, links.size)
        val intent = browser.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to url, intent.action to intent.dataString)
    }

    @Test
    fun aBase64ImageOfTheDescriptionIsShownFittedToTheWidthOfTheText() {
        openJacket()
        // The description row is the last one; it is scrolled into view because row() searches
        // only attached children.
        details.scrollToPosition(details.adapter!!.itemCount - 1)
        // A lambda, so each call reads the row and its text afresh while the span is still
        // pending.
        val description = { row(R.id.tv_sub_title, "Taped").findViewById<TextView>(R.id.tv_sub_title).text as Spanned }
        // Polls until the description holds exactly one ImageSpan in its first 100 characters,
        // since the span shows up later than the text.
        await { description().getSpans(0, 100, ImageSpan::class.java).size == 1 }
        val image = description().getSpans(0, 100, ImageSpan::class.java).single().drawable
        // The 400 x 100 image, fitted to the width of the screen less the text's padding.
        val res = activity.resources
        // The fitted width is the system screen width in pixels less twice the padding; for a
        // width of 288 px, the 400 x 100 image would get a height of 72 px.
        val width = android.content.res.Resources.getSystem().displayMetrics.widthPixels -
            2 * res.getDimensionPixelSize(com.zendevia.uikit.R.dimen.fw__padding_36)
        assertTrue(image is BitmapDrawable)
        // The height is width / 4 in integer division, which keeps the image's 4:1 ratio.
        assertEquals(listOf(width, width / 4), listOf(image.bounds.width(), image.bounds.height()))
    }

    @Test
    fun theProductCardsListTheProductsAndACardTapReachesTheHostsCardListenerAndIsTracked() {
        val clicked = mutableListOf<List<String?>>()
        // The card listener records the ids and URL and returns true, so the host handles the tap.
        shopping.setOnProductCardClickListener { productId, unitId, url, _ -> clicked += listOf(productId, unitId, url); true }
        // v-soup carries the two products the cards show: the soup pot and the ladle.
        open("v-soup")
        // As the video page binds its cards to its overlay.
        cards.bind(video.products, video.toVideoInfo("embed-1", null, null, null)) { overlay.onProductCardClicked(it) }
        // Waits until both cards are laid out.
        await { cards.childCount == 2 }
        val titles = (0 until 2).map { cards.getChildAt(it).findViewById<TextView>(R.id.tv_product_title).text.toString() }
        assertEquals(listOf("Soup pot 5 l", "Ladle"), titles)
        assertEquals("Shop now", cards.getChildAt(0).findViewById<TextView>(R.id.tv_cta_label).text.toString())

        // The second card is the ladle, so the listener receives the ladle's product id, unit id
        // and URL.
        tap(cards.getChildAt(1))
        await { clicked.isNotEmpty() }
        assertEquals(listOf("ext-ladle", "ext-ladle-u1", "${server.baseUrl}/shop/ladle-30"), clicked.single())
        // The card tap also goes through overlay.onProductCardClicked to the event listener set in
        // open, which yields exactly one click_product_card hit naming prod-ladle.
        val hit = server.tracking.awaitHits("/trk/commerce:click_product_card").single()
        assertTrue(hit.query.getValue("event_properties").contains("prod-ladle"))
    }
}
