package com.zendevia.shopping.view

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.authentication.sdkAuthenticator
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.locale.localeModule
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingHosts
import com.zendevia.datatracking.TrackingServices
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.feed.FeedLogger
import com.zendevia.feed.internal.remote.FeedSuccess
import com.zendevia.feed.internal.remote.mapper.*
import com.zendevia.feed.internal.remote.model.VideoRemoteModel
import com.zendevia.feed.internal.remote.singlecontent.SingleContentRemoteSource
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.sdk.internal.DefaultHttpClientConfigProvider
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingEventsMapper
import com.zendevia.shopping.getShoppingFeatureScopedModule
import com.zendevia.shopping.shoppingFeatureModule
import com.zendevia.storage.CacheWindowManager
import com.zendevia.storage.CacheWindowManagerFactory
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.stubserver.StubServer
import com.zendevia.uikit.util.impressions.impressionsModule
import com.zendevia.viewoptions.LogoConfig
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The shopping overlay in a player's scope, with the products of a video from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ShoppingOverlayTest {
    companion object {
        init {
            // As FireworkIoc.startDi joins them: the context and cache window of its basic and core
            // modules, impressions, locale, tracking and shopping.
            TrackingServices.reset()
            val context: Context = RuntimeEnvironment.getApplication()
            GlobalDiScope.module {
                singleProvide(Context::class.java, "") { context }
                singleProvide(CacheWindowManager::class.java, "") {
                    CacheWindowManagerFactory.create(KeyValueStorageFactory.create(context), 1)
                }
            }
            GlobalDiScope.module(impressionsModule)
            GlobalDiScope.module(localeModule)
            GlobalDiScope.module { shoppingFeatureModule() }
        }
    }

    private val server = StubServer().start().also { TrackingHosts.baseUrl = it.baseUrl }
    private val shopping = GlobalDiScope.provide(createKey("", Shopping::class.java), ParametersHolder())!!
    private val embed = TrackingServices.embedScope()
    private val video = fetchVideo("v-soup")
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val overlay = ShoppingOverlay(activity).also { activity.setContentView(it) }
    private val tracked = mutableListOf<String>()

    init {
        // The host opens the details on a row tap (no card listener of its own).
        shopping.setOnProductCardClickListener(null)
        // The player's scope, under its embed: the shopping module joins it, and the overlay's
        // scope goes under it.
        val player = scope { module(getShoppingFeatureScopedModule()) }
        player.bind(embed)
        GlobalDiScope.bindScope(player)
        overlay.setParentScopeId(player.scopeId)
        // As the player does: each shopping event goes to the server as its tracking event.
        overlay.setOnShoppingEventListener { event ->
            val mapper = GlobalDiScope.provide(createKey("", ShoppingEventsMapper::class.java), ParametersHolder())!!
            tracked += event.javaClass.simpleName
            embed.provide(createKey("", EventTracker::class.java), ParametersHolder())!!
                .track(with(mapper) { event.toTrackingEvent(video, "play-1", emptyMap()) })
        }
        overlay.prepare(video, video.products, emptyList(), activity.lifecycle, activity.supportFragmentManager)
        overlay.openProductList()
        idle()
    }

    @After
    fun stop() {
        overlay.destroy()
        server.close()
    }

    private fun fetchVideo(id: String): Video = runBlocking {
        val context: Context = RuntimeEnvironment.getApplication()
        val client = HttpClientFactory.create(DefaultHttpClientConfigProvider(server.baseUrl))
        val network = NetworkMonitor(context).also {
            val connectivity = context.getSystemService(ConnectivityManager::class.java)
            shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        }
        val source = SingleContentRemoteSource(
            id, client, sdkAuthenticator(server.baseUrl), FeedLogger(), "", FeedResource.SingleContent(id), network,
            LogoConfig.NoLogo
        )
        val remote = (source.fetchItemCount() as FeedSuccess).nodes.single() as VideoRemoteModel
        val products = ProductMapper(
            ProductUnitMapper(MoneyMapper(ShelfMapper()), ProductUnitOptionMapper(UnitOptionCategoryMapper()), AuthorMapper()),
            AuthorMapper()
        )
        VideoMapper(VideoPosterMapper(), products, CallToActionMapper(), FeedMapperContext(FeedLogger(), DateMapper()), SubtitleMapper())
            .toVideo(remote, FeedResource.SingleContent(id), id, null)
    }

    private fun idle(millis: Long = 0) {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 20 + 10))
            Thread.sleep(5)
        }
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
        }
    }

    private val pager get() = overlay.findViewById<androidx.viewpager2.widget.ViewPager2>(com.zendevia.shopping.R.id.bottom_sheet_pager)
    private val rows get() = overlay.findViewById<RecyclerView>(com.zendevia.shopping.R.id.rvProducts)

    private val details get() = overlay.findViewById<RecyclerView>(com.zendevia.shopping.R.id.rvProductDetails)

    /** A tap, then the time the SDK's click debounce takes before it lets the next one in. */
    private fun tap(view: View) {
        view.performClick()
        idle(1_000)
    }

    private fun texts(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun theOverlayOpensOnTheProductListWithOneRowPerProductPricedInItsCurrency() {
        await { rows?.childCount == 2 }
        assertEquals(View.VISIBLE, overlay.findViewById<View>(com.zendevia.shopping.R.id.bottom_sheet_layout).visibility)
        assertEquals(0, pager.currentItem)
        val shown = (0 until 2).map { rows.getChildAt(it) }.map {
            texts(it, com.zendevia.shopping.R.id.tvTitle) to texts(it, com.zendevia.shopping.R.id.tvSubTitle)
        }
        assertEquals(listOf("Soup pot 5 l" to "€35.00", "Ladle" to "$12.50"), shown)
    }

    @Test
    fun aRowTapOpensTheDetailsAndBackReturnsToTheList() {
        await { rows?.childCount == 2 }
        tap(rows.getChildAt(1))
        await { pager.currentItem == 1 && details != null }
        await { details!!.findViewById<TextView>(com.zendevia.shopping.R.id.tv_product_name)?.text?.startsWith("Ladle") == true }
        assertEquals(View.VISIBLE, overlay.findViewById<View>(com.zendevia.shopping.R.id.btn_cta).visibility)

        tap(overlay.findViewById(com.zendevia.shopping.R.id.iv_navigate_back))
        await { pager.currentItem == 0 }
        await { "DismissProductSummary" in tracked }
    }

    @Test
    fun theCtaCallsTheHostAndShowsTheLoaderUntilTheHostSetsTheStatusOrTheTimeoutIsReported() {
        val clicks = mutableListOf<List<Any?>>()
        val errors = mutableListOf<ShoppingError>()
        shopping.setOnShoppingErrorListener { errors += it }
        shopping.setOnCtaButtonClicked { productId, unitId, url, info ->
            clicks += listOf(productId, unitId, url, info.id)
            shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Loading)
        }
        await { rows?.childCount == 2 }
        tap(rows.getChildAt(0))
        await { pager.currentItem == 1 }
        val loader = overlay.findViewById<View>(com.zendevia.shopping.R.id.loader)

        tap(overlay.findViewById(com.zendevia.shopping.R.id.button))
        await { loader.visibility == View.VISIBLE }
        assertEquals(listOf("ext-pot-5l", "ext-pot-5l-u1", "${server.baseUrl}/shop/pot-5l", "v-soup"), clicks.single())
        shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Success)
        await { loader.visibility == View.GONE }
        idle(10_000)
        assertEquals(emptyList<ShoppingError>(), errors)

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
        val hit = server.tracking.awaitHits("/trk/commerce:product_list_item_impression").single()
        val products = JSONArray(JSONObject(hit.query.getValue("event_properties")).get("products").toString())
        assertEquals(2, products.length())
        idle(2_000)
        assertEquals(1, server.tracking.hits().count { it.path == "/trk/commerce:product_list_item_impression" })
    }
}
