/*
 * Exercises the host-facing Shopping API against a started SDK and the shopping state of one video
 * page. Construction starts the SDK and builds a player page scope, then binds a video feature
 * scope under it. It seeds that scope's ShoppingViewModel with two products, the first one
 * selected. Tests call Shopping or the view model, with awaitMain driving the main looper. They
 * check what the host's listeners receive, how the shopping and navigation state change, and which
 * tracking hits reach the test server. stop cancels the view model's scope before closing the SDK.
 */
package com.zendevia.shopping

import android.os.Looper
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.product.BusinessStore
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.player.common.playerPageScope
import com.zendevia.player.pager.videoplayer.videoPlayerFeatureScope
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.shopping.internal.DefaultShopping
import com.zendevia.shopping.internal.shared.BackAction
import com.zendevia.shopping.internal.shared.ProductDetailsOpened
import com.zendevia.shopping.internal.shared.ScreenType
import com.zendevia.shopping.internal.shared.ShoppingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShoppingTest {
    private val sdk = SdkUnderTest()
    private val server = sdk.server
    private val shopping = sdk.get<Shopping>()
    private val products = listOf(product("a", 10.0), product("b", 20.0))
    /**
     * A video on channel ch-1 that carries both products. Its id v-1 and its channel come back in
     * the VideoInfo the host receives.
     */
    private val video = Video(
        "v-1", "feed", FeedResource.Channel("ch-1"), null, "", false, null, null, "v.mp4", null, null, null,
        products, null, 12.0, null, "", emptyList(), emptyList(), emptyList()
    )

    /** The player's scope over a feed view of channel ch-1, whose tracker and feed info the shopping scope reads. */
    private val player = playerPageScope(RuntimeEnvironment.getApplication())

    /** The shared state of the video page's shopping scope (videoPlayerFeatureScope), showing the video's products. */
    private val state = videoPlayerFeatureScope(video.id).apply { bind(player) }
        .provide(createKey("", ShoppingViewModel::class.java), ParametersHolder())!!.apply {
        // The state is seeded directly: the video becomes the page's element, the first product is
        // selected with both products listed, and both are shown.
        feedElement = video
        mutableShoppingState.value = selectProduct(products[0]).copy(productsList = products)
        showProducts(products)
    }

    @After
    fun stop() {
        // Cancels the coroutines the tests launch in the view model's scope, such as collectState,
        // before the SDK is closed.
        state.scope.cancel()
        sdk.close()
    }

    /**
     * Builds a product with a single unit M at the given price in USD. For example, id "a" gives
     * product id p-a and unit a-m. A null id gives p-null and null-m, which the card-error test
     * relies on.
     */
    private fun product(id: String?, price: Double) = Product(
        id, "p-$id", "Product $id", "USD", null, listOf("size"),
        listOf(
            ProductUnit(
                "$id-m", "u-$id-m", "M", Money(price, CurrencyCode.USD), null, "https://shop.test/$id",
                listOf(ProductUnitOption("size", "M", ProductUnitOption.CATEGORY.OTHER)), null
            )
        ),
        emptyList(), emptyList(), null, hidePrice = false, businessStore = BusinessStore("store-1", "Store")
    )

    /**
     * Unlike until, this idles the looper fully on each round and fails after 5 s of wall time.
     * The 10 ms sleeps give work on other threads time to land.
     */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun trackPurchaseSendsUserPurchaseWithEachValueInItsPlace() {
        shopping.trackPurchase("order-7", 42.0, "EUR", "FR", mapOf("gift" to "yes"))

        // The purchase is sent asynchronously, so the test waits for its hit. single then asserts
        // that it was sent only once.
        awaitMain { server.tracking.hits().any { it.path == "/trk/user:purchase" } }
        val hit = server.tracking.hits().single { it.path == "/trk/user:purchase" }
        val properties = JSONObject(hit.query.getValue("event_properties"))
        assertEquals("order-7", properties.getString("order_id"))
        assertEquals(42.0, properties.getDouble("value"), 0.0)
        assertEquals("EUR", properties.getString("currency"))
        assertEquals("FR", properties.getString("country"))
        // Entries of the custom map sit beside the named fields in event_properties.
        assertEquals("yes", properties.getString("gift"))
    }

    @Test
    fun whatTheHostsHydrationListenerChangesIsWhatTheSharedStateHolds() {
        var info: VideoInfo? = null
        // The listener renames product a and reprices its a-m variant, then completeHydration ends
        // the round.
        shopping.setOnProductHydrationListener { _, hydrator, videoInfo ->
            info = videoInfo
            hydrator.hydrate("a") { name("Pasta kit").variant("a-m") { price(12.5) } }
            hydrator.completeHydration()
        }

        // Starts a hydration round on the view model, which calls the host listener above.
        state.hydrateProducts()

        awaitMain { state.shoppingState.value!!.currentProduct.name == "Pasta kit" }
        val hydrated = state.shoppingState.value!!.productsList.single { it.id == "a" }
        assertEquals("Pasta kit", hydrated.name)
        assertEquals(12.5, hydrated.units.single().price.amount, 0.0)
        // Both the listed product and the selected unit now show 12.5, so the selection follows
        // the hydrated product.
        assertEquals(12.5, state.shoppingState.value!!.selectedUnit!!.price.amount, 0.0)
        // embed-1 is the embed id that the test feed view scope is built with.
        assertEquals(listOf("v-1", "embed-1", "ch-1"), info!!.run { listOf(id, embedInstanceId, channelId) })
    }

    @Test
    fun openShoppingCartFollowsTheHostsCartBehaviour() {
        val errors = mutableListOf<ShoppingError>()
        var cartClickedFor: VideoInfo? = null
        // Guarded because awaitMain reads the list while the error listener adds to it.
        shopping.setOnShoppingErrorListener { synchronized(errors) { errors += it } }
        shopping.setOnCartClickListener { cartClickedFor = it }
        state.isInitialized = true
        // isInitialized is set and collectState is launched so the view model handles cart events.
        // Waiting for a subscriber on eventFlow keeps the first openShoppingCart from being
        // emitted before anyone listens.
        state.scope.launch { state.collectState() }
        awaitMain { (shopping as DefaultShopping).eventFlow.subscriptionCount.value > 0 }

        shopping.setShoppingCartBehaviour(Shopping.CartBehaviour.Embedded("My bag"))
        // With zero items the embedded cart is refused with CartEmptyError. With 2 items it opens
        // the custom checkout, titled from the behaviour.
        shopping.setNumberOfItemsInCart(0)
        shopping.openShoppingCart()
        awaitMain { synchronized(errors) { errors.isNotEmpty() } }
        assertEquals(listOf(ShoppingError.OpenCartError.CartEmptyError), errors)

        shopping.setNumberOfItemsInCart(2)
        shopping.openShoppingCart()
        awaitMain { state.navigationState.value.type == ScreenType.CUSTOM_CHECKOUT }
        assertEquals("My bag", state.navigationState.value.title)

        // Callback hands the tap to the host's cart listener, with the current video's info,
        // instead of navigating.
        shopping.setShoppingCartBehaviour(Shopping.CartBehaviour.Callback)
        shopping.openShoppingCart()
        awaitMain { cartClickedFor != null }
        assertEquals("v-1", cartClickedFor!!.id)
    }

    @Test
    fun aProductTapGoesToTheHostAsAShoppingEventAndToTheServerAsItsTrackingEvent() {
        val events = mutableListOf<ShoppingEvent>()
        val sheetEvents = mutableListOf<Any>()
        // Unconfined collectors start at once on this thread, so no event emitted by onAddToCart
        // is missed.
        CoroutineScope(Dispatchers.Unconfined).launch { state.eventsView.toList(events) }
        CoroutineScope(Dispatchers.Unconfined).launch { state.sideEffectsView.toList(sheetEvents) }
        // With no card listener set, the tap opens the product details sheet itself.
        shopping.setOnProductCardClickListener(null)

        state.onAddToCart(products[1])

        awaitMain { events.isNotEmpty() && sheetEvents.isNotEmpty() }
        assertEquals(listOf(ProductDetailsOpened), sheetEvents)
        assertEquals(ScreenType.PRODUCT_DETAILS, state.navigationState.value.type)
        val mapper = GlobalDiScope.provide(createKey("", ShoppingEventsMapper::class.java), ParametersHolder())!!
        // Maps the host event to its tracking event with a play id and extra parameters. The
        // player scope's tracker then sends it to the server.
        val tracking = with(mapper) { events.single().toTrackingEvent(video, "play-1", mapOf("source" to "test")) }
        player.provide(createKey("", EventTracker::class.java), ParametersHolder())!!.track(tracking)
        val hit = server.tracking.awaitHits("/trk/commerce:click_product_card").single()
        val properties = JSONObject(hit.query.getValue("event_properties"))
        assertEquals("p-b", properties.getString("_product_id"))
        assertEquals(false, properties.getBoolean("is_custom_product_card"))
    }

    @Test
    fun backFromTheDetailsReportsTheDismissedSummaryAndBackFromTheListLeavesTheSheet() {
        val events = mutableListOf<ShoppingEvent>()
        val sheetEvents = mutableListOf<Any>()
        CoroutineScope(Dispatchers.Unconfined).launch { state.eventsView.toList(events) }
        CoroutineScope(Dispatchers.Unconfined).launch { state.sideEffectsView.toList(sheetEvents) }
        state.setScreen(ScreenType.PRODUCT_DETAILS)

        // From the details screen, back returns to the products list and emits
        // DismissProductSummary. From the list, back leaves the sheet as a BackAction side effect.
        state.goBack()
        awaitMain { events.isNotEmpty() }
        assertEquals(ScreenType.PRODUCTS, state.navigationState.value.type)
        assertTrue(events.single() is ShoppingEvent.DismissProductSummary)
        state.goBack()
        awaitMain { sheetEvents.isNotEmpty() }
        assertEquals(listOf(BackAction), sheetEvents)
    }

    @Test
    fun aCardTapOnAProductWithoutAnIdIsAProductCardErrorAndANullCtaStatusClearsTheLoader() {
        val errors = mutableListOf<ShoppingError>()
        shopping.setOnShoppingErrorListener { errors += it }
        // The listener would accept the tap, yet a product with a null id is rejected first with
        // ProductCardError. This happens synchronously, since errors is checked without waiting.
        shopping.setOnProductCardClickListener { _, _, _, _ -> true }

        state.onAddToCart(product(null, 5.0))
        assertTrue(errors.single() is ShoppingError.ProductCardError)

        val status = (shopping as DefaultShopping).ctaButtonStatusState
        shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Loading)
        awaitMain { status.value == Shopping.CtaButtonStatus.Loading }
        // A null status ends up as Success in the state, which clears the loader.
        shopping.setCtaButtonStatus(null)
        awaitMain { status.value == Shopping.CtaButtonStatus.Success }
    }
}
