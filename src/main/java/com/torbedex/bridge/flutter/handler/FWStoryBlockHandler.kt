/*
 * Routes Dart's calls for one story block to the FwStoryBlockView inside the
 * StoryBlockFrameLayout's fragment, which is looked up again on every call. Configuration calls
 * update the frame layout's stored props and push them to the fragment.
 */
package com.torbedex.bridge.flutter.handler

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.torbedex.bridge.components.storyblock.StoryBlockFrameLayout
import com.torbedex.bridge.flutter.models.FWStoryBlockCallMethod
import com.torbedex.bridge.models.FWVideoFeedPropsModelDeserializer
import com.torbedex.bridge.utils.FWCommonUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

/**
 * A story block view's channel: Dart's calls reach its FwStoryBlockView. The SDK has no IVS player,
 * so the IVS player calls answer not-implemented.
 */
class FWStoryBlockHandler(
    private val activity: FragmentActivity,
    private val frameLayout: StoryBlockFrameLayout,
) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // fragment and storyBlock may be null. Then the view calls do nothing, yet success is
        // still replied.
        val fragment = frameLayout.storyBlockFragment
        val storyBlock = fragment?.storyBlockView
        when (FWStoryBlockCallMethod.values().firstOrNull { it.rawValue == call.method }) {
            FWStoryBlockCallMethod.OpenFullscreen -> storyBlock?.openFullscreen()
            FWStoryBlockCallMethod.Play -> storyBlock?.play()
            FWStoryBlockCallMethod.Pause -> storyBlock?.pause()
            FWStoryBlockCallMethod.OnViewportEntered -> storyBlock?.onViewportEntered()
            FWStoryBlockCallMethod.OnViewportLeft -> storyBlock?.onViewportLeft()
            // The argument is converted by FWCommonUtil.toPixels. The cast requires the view's
            // layoutParams to be FrameLayout.LayoutParams.
            FWStoryBlockCallMethod.SetMarginRight -> storyBlock?.let {
                (it.layoutParams as FrameLayout.LayoutParams).rightMargin = FWCommonUtil.toPixels(call.arguments as Number, activity)
                it.requestLayout()
            }
            FWStoryBlockCallMethod.SetStoryBlockConfiguration -> {
                // Wrapping the arguments under playerConfig lets the props deserializer read them;
                // if nothing comes out, playerConfig becomes null.
                val playerConfig = FWVideoFeedPropsModelDeserializer.deserialize(JSONObject(mapOf("playerConfig" to call.arguments)))?.playerConfig
                // copy keeps the other props, so only playerConfig changes.
                frameLayout.videoFeedPropsModel = frameLayout.videoFeedPropsModel.copy(playerConfig = playerConfig)
                // With no fragment, the new props are only stored on frameLayout.
                fragment?.setVideoFeedPropsModel(frameLayout.videoFeedPropsModel)
            }
            FWStoryBlockCallMethod.ShowIvsPlayerView, FWStoryBlockCallMethod.HideIvsPlayerView,
            FWStoryBlockCallMethod.RemoveIvsPlayerView, FWStoryBlockCallMethod.PlayIvsPlayer,
            FWStoryBlockCallMethod.PauseIvsPlayer, null -> return result.notImplemented()
        }
        result.success(null)
    }
}
