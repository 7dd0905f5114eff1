/*
 * Hosts an FwVideoFeedView for Flutter inside a FrameLayout. The FrameLayout stays the platform
 * view while the feed view inside it is replaced. props holds the current Dart configuration:
 * setConfiguration merges a key into it, and createFeedView builds a fresh feed view from the
 * whole map. FWVideoFeedHandler, on the per-view channel, drives setConfiguration, refresh and
 * setMarginRight.
 */
package com.torbedex.bridge.flutter.platformview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zendevia.error.FwErrorListener
import com.zendevia.videofeed.FeedViewState
import com.zendevia.videofeed.FeedViewStateListener
import com.zendevia.videofeed.FwVideoFeedView
import com.torbedex.bridge.flutter.handler.FWVideoFeedHandler
import com.torbedex.bridge.flutter.models.FWChannelName
import com.torbedex.bridge.flutter.utils.FWEventUtils
import com.torbedex.bridge.models.FWVideoFeedItemDetailsModel
import com.torbedex.bridge.models.FWVideoFeedPropsModelDeserializer
import com.torbedex.bridge.utils.FWCommonUtil
import com.torbedex.bridge.utils.FWConfigUtil
import com.torbedex.bridge.utils.FWLogUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import org.json.JSONObject

/**
 * The fw.fondor.view/video_feed platform view: an FwVideoFeedView made from the props map, with its
 * own channel fw.fondor.channel/video_feed_<viewId>. Feed loads go to Dart on that channel, item
 * clicks on the SDK module channel.
 */
class FWVideoFeedPlatformView(
    private val activity: Activity,
    viewId: Int,
    creationParams: Map<String, Any?>?,
    binaryMessenger: BinaryMessenger,
    private val sdkChannel: MethodChannel,
) : PlatformView {
    /**
     * The viewId replaces the (viewId) placeholder in the channel name, so each view gets its own
     * channel.
     */
    private val methodChannel = MethodChannel(binaryMessenger, FWChannelName.FireworkVideoFeed.rawValue.replace("(viewId)", viewId.toString()))
    private val container = FrameLayout(activity)
    /**
     * Null creation params start as an empty map.
     */
    private var props: Map<String, Any?> = creationParams.orEmpty()
    /**
     * Declared after methodChannel and container because createFeedView, which runs during
     * construction, uses both.
     */
    private var feedView = createFeedView()

    init {
        methodChannel.setMethodCallHandler(FWVideoFeedHandler(this))
    }

    /** A new feed view from the props, in place of the one shown. */
    private fun createFeedView(): FwVideoFeedView {
        val view = FwVideoFeedView(activity)
        view.setOnFeedViewStateListener(object : FeedViewStateListener {
            // LoadData and EndOfFeed both report a finished load, and states not listed here are
            // only logged.
            override fun onLoadStateChanged(state: FeedViewState) = when (state) {
                FeedViewState.LoadData, FeedViewState.EndOfFeed -> FWEventUtils.sendVideoFeedLoadFinishedEvent(methodChannel)
                FeedViewState.EmptyFeed -> FWEventUtils.sendVideoFeedEmpty(methodChannel)
                is FeedViewState.Error -> FWEventUtils.sendVideoFeedLoadFailedEvent(methodChannel, null, state.message, null)
                else -> FWLogUtils.log { "VideoFeed $state" }
            }
        })
        view.setOnErrorListener(FwErrorListener { error ->
            FWEventUtils.sendVideoFeedLoadFailedEvent(methodChannel, error.javaClass.simpleName, error.toString(), null)
        })
        // Item clicks go to sdkChannel, not to this view's channel. getFeedId is read when the
        // click happens.
        view.setOnFeedItemClickListener { item ->
            FWEventUtils.sendVideoFeedClick(sdkChannel, FWVideoFeedItemDetailsModel(index = item.indexInTheList, id = item.id,
                duration = item.duration.toDouble(), title = item.title, feedId = view.getFeedId()))
        }
        container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // props are turned into JSON, then passed through the props deserializer and FWConfigUtil
        // to build the view options.
        view.init(FWConfigUtil.buildViewOptions(activity, FWVideoFeedPropsModelDeserializer.deserialize(JSONObject(props))).build())
        // The feed id is sent each time a view is created, so it is sent again after every
        // setConfiguration.
        FWEventUtils.sendVideoFeedGetFeedId(methodChannel, view.getFeedId())
        return view
    }

    /** Dart's new configuration under [key] of the props (feedConfig, playerConfig): the feed is made again. */
    fun setConfiguration(key: String, configuration: Any?) {
        // The pair replaces any earlier value under key; for example, a second feedConfig call
        // overwrites the first.
        props = props + (key to configuration)
        // The old view is taken out of the container and destroyed before createFeedView adds its
        // replacement.
        container.removeView(feedView)
        feedView.destroy()
        feedView = createFeedView()
    }

    fun refresh() = feedView.refresh()

    /** The right margin, in dp, of the feed inside the space Flutter gives it. */
    fun setMarginRight(margin: Number) {
        (feedView.layoutParams as FrameLayout.LayoutParams).rightMargin = FWCommonUtil.toPixels(margin, activity)
        feedView.requestLayout()
    }

    override fun getView(): View = container

    override fun dispose() {
        // Clearing the handler first stops Dart calls from reaching the destroyed feed view.
        methodChannel.setMethodCallHandler(null)
        feedView.destroy()
    }
}
