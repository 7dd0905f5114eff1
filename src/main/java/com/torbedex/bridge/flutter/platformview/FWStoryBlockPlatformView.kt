/*
 * Hosts a story block fragment inside a Flutter platform view and relays its events over a method
 * channel of its own. Construction builds a StoryBlockFrameLayout from the creation params, gives
 * it a random id, creates the fragment and adds it into that layout once the layout has a parent.
 * Fragment callbacks for view creation, load state, pdp visibility and errors become FWEventUtils
 * messages on the channel, while incoming calls go to an FWStoryBlockHandler bound to the same
 * layout. dispose destroys and removes the fragment, then releases the layout.
 */
package com.torbedex.bridge.flutter.platformview

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.zendevia.error.FwError
import com.zendevia.error.storyblock.StoryBlockError
import com.zendevia.storyblock.FeedLoadState
import com.torbedex.bridge.components.storyblock.StoryBlockFragment
import com.torbedex.bridge.components.storyblock.StoryBlockFrameLayout
import com.torbedex.bridge.flutter.handler.FWStoryBlockHandler
import com.torbedex.bridge.flutter.models.FWChannelName
import com.torbedex.bridge.flutter.utils.FWEventUtils
import com.torbedex.bridge.models.FWVideoFeedPropsModelDeserializer
import com.torbedex.bridge.utils.FWFragmentUtil
import com.torbedex.bridge.utils.FWLogUtils

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

import java.util.Random

import org.json.JSONObject

class FWStoryBlockPlatformView(
    private val activity: FragmentActivity,
    private val viewId: Int,
    creationParams: Map<String, Any>?,
    binaryMessenger: BinaryMessenger
) : PlatformView {

    /**
     * Each view gets its own channel, e.g. view 3 uses fw.fondor.channel/story_block_3.
     */
    private val methodChannel: MethodChannel = MethodChannel(binaryMessenger, FWChannelName.FireworkStoryBlock.rawValue.replace("(viewId)", viewId.toString()))

    private val storyBlockFrameLayout: StoryBlockFrameLayout

    init {
         // With null params or a null result from the deserializer, the layout keeps its own
         // default videoFeedPropsModel.
         val propsModel = FWVideoFeedPropsModelDeserializer.deserialize(creationParams?.toMap()?.let { JSONObject(it) })
         val frameLayout = StoryBlockFrameLayout(activity)
         propsModel?.let {
            frameLayout.videoFeedPropsModel =it
         }
         // Random id used as the fragment container id
         val fwViewId = Random().nextInt()
         // The fragment transaction finds its container by this id, so the layout must carry it
         // before the fragment is added.
         frameLayout.id = fwViewId
         // Reads the props back from the layout, so the fragment gets the deserialized model or,
         // failing that, the layout's default.
         val fragment = StoryBlockFragment.newInstance(frameLayout.videoFeedPropsModel, true,)
         frameLayout.storyBlockFragment = fragment
         // Callbacks are bound before the fragment is added, so its first onCreateView already
         // reaches the channel.
         bindFragmentCallbacks(fragment)

         // add fragment to container
         val addFragmentTransaction = {
             if (!fragment.isAdded && frameLayout.parent != null) {
                 // Replace uses the same id as both container and tag; the guard above skips the
                 // add when the fragment is already added or the layout has no parent.
                 activity.supportFragmentManager.beginTransaction()
                     .replace(fwViewId, fragment, fwViewId.toString() )
                     .commit()
             }
         }

         // If the layout is already attached the fragment is added now; otherwise the add waits
         // for the attach event.
         if (frameLayout.isAttachedToWindow) {
             addFragmentTransaction.invoke()
         } else {
             // The listener stays registered, so every re-attach runs the transaction again, and
             // only the isAdded check stops a second add.
             frameLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                 override fun onViewAttachedToWindow(v: View) {
                     FWLogUtils.log { "FWStoryBlockManager createFragment doOnAttach" }
                     addFragmentTransaction.invoke()
                 }

                 override fun onViewDetachedFromWindow(v: View) {}
             })
         }
        this.storyBlockFrameLayout = frameLayout
        // The handler gets this layout, so calls on this view's channel act only on this story
        // block.
        this.methodChannel.setMethodCallHandler(FWStoryBlockHandler(this.activity, this.storyBlockFrameLayout))
    }

    private fun bindFragmentCallbacks(fragment: StoryBlockFragment) {
        fragment.setOnCreateViewCallback(object : StoryBlockFragment.OnCreateViewCallback {
            override fun onCreateView() {
                // Sends the fragment's feed id each time the fragment creates its view.
                FWEventUtils.sendStoryBlockGetFeedId(this@FWStoryBlockPlatformView.methodChannel, fragment.getFeedId())
            }
        })
        fragment.setOnFeedLoadStateListener(this::onFeedLoadState)
        fragment.setOnPdpVisibilityChangedListener(this::onFeedFlagChanged)
        fragment.setOnErrorListener(this::onFeedError)

    }

    /**
     * Loading only logs; FeedLoaded and EndOfFeed both send the load finished event, and EmptyFeed
     * sends the empty event.
     */
    private fun onFeedLoadState(state: FeedLoadState) {
        when (state) {
            FeedLoadState.Loading -> FWLogUtils.log { "StoryBlock FeedViewState.Loading" }
            FeedLoadState.FeedLoaded -> FWEventUtils.sendStoryBlockLoadFinishedEvent(this.methodChannel)
            FeedLoadState.EmptyFeed -> FWEventUtils.sendStoryBlockEmpty(this.methodChannel)
            FeedLoadState.EndOfFeed -> FWEventUtils.sendStoryBlockLoadFinishedEvent(this.methodChannel)
        }
    }

    private fun onFeedFlagChanged(flag: Boolean) {
        FWEventUtils.sendStoryBlockPdpVisibilityChange(this.methodChannel, flag)
    }

    /**
     * A LoadingFailed error passes its message as both event arguments; any other error sends the
     * failed event with both null.
     */
    private fun onFeedError(error: FwError) {
        when (error) {
            is StoryBlockError.LoadingFailed -> {
                FWEventUtils.sendStoryBlockLoadFailedEvent(this.methodChannel, error.message, error.message)
            }
            else -> {
                FWEventUtils.sendStoryBlockLoadFailedEvent(this.methodChannel, null, null)
            }
        }
    }

    override fun getView(): View {
        return this.storyBlockFrameLayout
    }

    /**
     * The fragment is destroyed and removed from the activity before the layout is released.
     */
    override fun dispose() {
        this.storyBlockFrameLayout.storyBlockFragment?.destroy()
        FWFragmentUtil.removeFragment(this.activity, this.storyBlockFrameLayout.storyBlockFragment)
        this.storyBlockFrameLayout.release()
    }
}
