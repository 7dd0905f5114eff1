package com.torbedex.bridge.components.storyblock

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.torbedex.bridge.models.FWVideoFeedPropsModel

/**
 * The story block platform view's container: its id is the one the StoryBlockFragment is added to.
 */
class StoryBlockFrameLayout(activity: FragmentActivity) : FrameLayout(activity) {
    var videoFeedPropsModel = FWVideoFeedPropsModel()
    var storyBlockFragment: StoryBlockFragment? = null

    fun release() {
        storyBlockFragment = null
        removeAllViews()
    }
}
