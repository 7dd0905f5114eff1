/*
 * Sets up the SDK and its views for the host's only screen. onCreate starts the SDK, installs the
 * shopping callbacks and registers the activity on the SDK's event bus, then inflates the layout
 * and starts the feed and story block views. onDestroy releases those two views and unregisters
 * from the bus. The cart count is kept in the activity and shared by the CTA and cart callbacks.
 * The test runners that drive this screen also read the companion's ids and log tag.
 */
package com.zendevia.example

import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.bus.FwAnalyticCallable
import com.zendevia.common.feed.FeedResource
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.shopping.Shopping
import com.zendevia.storyblock.FwStoryBlockView
import com.zendevia.stubengine.StubLivestreamEngine
import com.zendevia.videofeed.FwVideoFeedView
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions

/**
 * The host app's one screen: it starts the SDK (client id of the stand-in server's app), registers
 * its livestream engine, answers the shopping callbacks, logs the SDK's analytics events, and shows
 * the SDK's video feed (discovery) and story block (a channel); a button opens the full-screen player
 * on another channel.
 */
class ExampleActivity : AppCompatActivity() {
    /**
     * Cart total held only in memory by this activity instance: the CTA callback raises it and the
     * cart callback reports it, so a new instance starts again from 0.
     */
    private var itemsInCart = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorbeDex.init(
            TorbeDexConfig.Builder(applicationContext)
                .clientId(CLIENT_ID)
                .addLivestreamPlayerInitializer(StubLivestreamEngine(applicationContext, "IVS"))
                .build(),
            onSuccess = { Log.i(TAG, "SDK started") },
            onError = { Log.i(TAG, "SDK not started: $it") },
        )
        TorbeDex.shopping.run {
            setShoppingCartBehaviour(Shopping.CartBehaviour.Callback)
            setOnCtaButtonClicked { productId, unitId, _, video ->
                setNumberOfItemsInCart(++itemsInCart)
                setCtaButtonStatus(Shopping.CtaButtonStatus.Success)
                Log.i(TAG, "added $productId ($unitId) from ${video.id} to the cart: $itemsInCart items")
            }
            setOnCartClickListener { video -> Log.i(TAG, "cart opened from ${video.id}: $itemsInCart items") }
            setOnProductCardClickListener { productId, unitId, _, video ->
                Log.i(TAG, "product card $productId ($unitId) of ${video.id}")
                false
            }
        }
        // Lets the bus call onAnalyticsEvent. It is paired with the unregister in onDestroy.
        TorbeDex.eventBus.register(this)

        setContentView(R.layout.example_activity)
        findViewById<FwVideoFeedView>(R.id.video_feed).init()
        val stories = BaseOption.Builder().feedResource(FeedResource.Channel(STORIES_CHANNEL_ID)).build()
        // The story block gets the fragment manager, this activity as lifecycle owner, and options
        // naming only the STORIES_CHANNEL_ID channel.
        findViewById<FwStoryBlockView>(R.id.story_block).init(supportFragmentManager, this, ViewOptions.Builder().baseOption(stories).build())
        findViewById<Button>(R.id.watch_channel).setOnClickListener {
            val channel = BaseOption.Builder().feedResource(FeedResource.Channel(CHANNEL_ID)).build()
            // Each tap builds fresh options for CHANNEL_ID and logs the launch result that the SDK
            // returns.
            Log.i(TAG, "player: ${TorbeDex.startPlayer(ViewOptions.Builder().baseOption(channel).build())}")
        }
    }

    /**
     * The views are released before super.onDestroy, while findViewById still reaches them.
     */
    override fun onDestroy() {
        findViewById<FwVideoFeedView>(R.id.video_feed).destroy()
        findViewById<FwStoryBlockView>(R.id.story_block).destroy()
        TorbeDex.eventBus.unregister(this)
        super.onDestroy()
    }

    /**
     * Marked for the event bus, which delivers AnalyticsEvent instances here while the activity is
     * registered.
     */
    @FwAnalyticCallable
    fun onAnalyticsEvent(event: AnalyticsEvent) {
        Log.i(TAG, "event: $event")
    }

    companion object {
        const val TAG = "ExampleHost"
        const val CLIENT_ID = "demo-app"
        const val CHANNEL_ID = "ch-kitchen"
        const val STORIES_CHANNEL_ID = "ch-outdoor"
    }
}
