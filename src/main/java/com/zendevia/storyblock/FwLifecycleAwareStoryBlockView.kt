package com.zendevia.storyblock

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendevia.error.FwErrorListener
import com.zendevia.viewoptions.ViewOptions

/**
 * Wrapper around [FwStoryBlockView] that destroys it when the given lifecycle owner is destroyed.
 */
class FwLifecycleAwareStoryBlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * The inner view gets the same attrs and is this frame's only child.
     */
    private val fwStoryBlockView = FwStoryBlockView(context, attrs)
        .also {
            addView(it)
        }

    val feedId: String get() = fwStoryBlockView.feedId

    /**
     * Initializes the view with the view options.
     *
     * @param fragmentManager fragment manager passed to the story block view.
     * @param lifecycleOwner lifecycle owner whose destruction destroys the view.
     * @param viewOptions options for the view.
     */
    fun init(fragmentManager: FragmentManager, lifecycleOwner: LifecycleOwner, viewOptions: ViewOptions) {
        // The inner view is initialised before the observer is added.
        fwStoryBlockView.init(fragmentManager, lifecycleOwner, viewOptions)

        // The observer removes itself once the lifecycle owner is destroyed.
        val lifecycleObserver = object : DefaultLifecycleObserver {
            // The inner view is destroyed first, then the observer unregisters itself.
            override fun onDestroy(owner: LifecycleOwner) {
                fwStoryBlockView.destroy()
                // Removing the observer drops the lifecycle's reference to this view.
                lifecycleOwner.lifecycle.removeObserver(this)
                super.onDestroy(owner)
            }
        }

        // Each init call adds its own observer, and each one destroys the inner view when the
        // owner is destroyed.
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Sets the listener that will be notified about shopping overlay state changes.
     *
     * @param listener the listener for shopping overlay state changes.
     */
    fun setShoppingOverlayListener(listener: StoryBlockShoppingOverlayListener?) {
        fwStoryBlockView.setShoppingOverlayListener(listener)
    }

    /**
     * Plays the story block.
     */
    fun play() {
        fwStoryBlockView.play()
    }

    /**
     * Pauses the story block.
     */
    fun pause() {
        fwStoryBlockView.pause()
    }

    /**
     * Sets [FeedLoadListener].
     */
    fun setFeedLoadListener(listener: FeedLoadListener?) {
        fwStoryBlockView.setFeedLoadListener(listener)
    }

    /**
     * Sets [FwErrorListener].
     */
    fun setOnErrorListener(listener: FwErrorListener) {
        fwStoryBlockView.setOnErrorListener(listener)
    }

    /**
     * Removes [listener]
     */
    fun removeOnErrorListener(listener: FwErrorListener) {
        fwStoryBlockView.removeOnErrorListener(listener)
    }

    /**
     * Opens the story block in full screen mode.
     */
    fun openFullscreen() {
        fwStoryBlockView.openFullscreen()
    }
}
