/*
 * Hosts a story block view inside a fragment, so the block has a fragment manager and a view
 * lifecycle. onCreateView inflates the layout. onViewCreated wires the block's listeners to the
 * loader and to the callbacks set from outside, then starts the block on the stored props. New
 * props destroy and restart the block when a view exists; otherwise they wait for onViewCreated.
 * The binding exists only between onCreateView and onDestroyView, and each accessor returns null
 * or does nothing outside that span.
 */
package com.torbedex.bridge.components.storyblock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zendevia.error.FwError
import com.zendevia.error.FwErrorListener
import com.zendevia.storyblock.FeedLoadListener
import com.zendevia.storyblock.FeedLoadState
import com.zendevia.storyblock.FwStoryBlockView
import com.zendevia.storyblock.StoryBlockShoppingOverlayListener
import com.torbedex.bridge.databinding.FwBridgeStoryBlockBinding
import com.torbedex.bridge.models.FWVideoFeedPropsModel
import com.torbedex.bridge.utils.FWConfigUtil

/**
 * Holds the story block platform view's FwStoryBlockView, started with the view options made from
 * the props; its feed loads, errors and product-details visibility reach the listeners set here.
 */
class StoryBlockFragment : Fragment() {
    interface OnCreateViewCallback {
        fun onCreateView()
    }

    /**
     * Holds the defaults until newInstance or setVideoFeedPropsModel replaces them.
     */
    private var videoFeedPropsModel = FWVideoFeedPropsModel()
    private var pauseWhenNotVisible = true
    private var binding: FwBridgeStoryBlockBinding? = null
    private var onCreateViewCallback: OnCreateViewCallback? = null
    private var onFeedLoadState: ((FeedLoadState) -> Unit)? = null
    private var onPdpVisibilityChanged: ((Boolean) -> Unit)? = null
    private var onError: ((FwError) -> Unit)? = null

    val storyBlockView: FwStoryBlockView?
        get() = binding?.storyBlock

    /**
     * Inflated unattached; the fragment manager adds the root to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FwBridgeStoryBlockBinding.inflate(inflater, container, false).also { binding = it }.rootView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStoryBlock()
        // Called only after the block has been started, so the callback sees a live
        // storyBlockView.
        onCreateViewCallback?.onCreateView()
    }

    /** Starts the story block on the props; destroying it clears its listeners, so they are set each time. */
    private fun initStoryBlock() {
        // With no view there is nothing to start, and the stored props are used once onViewCreated
        // runs.
        val binding = binding ?: return
        val loader = binding.fwLoadingWrapper.loaderContainer
        binding.storyBlock.setFeedLoadListener(object : FeedLoadListener {
            override fun onFeedLoadStateChanged(state: FeedLoadState) {
                // The spinner shows only in the Loading state; every other state hides it.
                loader.visibility = if (state == FeedLoadState.Loading) View.VISIBLE else View.GONE
                onFeedLoadState?.invoke(state)
            }
        })
        binding.storyBlock.setOnErrorListener(FwErrorListener {
            loader.visibility = View.GONE
            onError?.invoke(it)
        })
        binding.storyBlock.setShoppingOverlayListener(object : StoryBlockShoppingOverlayListener {
            override fun onShoppingOverlayStateChanged(isShopping: Boolean) {
                onPdpVisibilityChanged?.invoke(isShopping)
            }
        })
        // The child fragment manager and the view lifecycle owner tie the block's own fragments
        // and lifecycle to this fragment's view.
        binding.storyBlock.init(childFragmentManager, viewLifecycleOwner,
            FWConfigUtil.buildViewOptions(requireContext(), videoFeedPropsModel).build(), pauseWhenNotVisible)
    }

    /** The story block made again on new props. */
    fun setVideoFeedPropsModel(props: FWVideoFeedPropsModel) {
        // Stored first, so a view created later starts on these props.
        videoFeedPropsModel = props
        if (binding != null) {
            destroy()
            initStoryBlock()
        }
    }

    fun getFeedId(): String? = binding?.storyBlock?.feedId

    fun setOnCreateViewCallback(callback: OnCreateViewCallback) {
        onCreateViewCallback = callback
    }

    fun setOnFeedLoadStateListener(listener: (FeedLoadState) -> Unit) {
        onFeedLoadState = listener
    }

    fun setOnPdpVisibilityChangedListener(listener: (Boolean) -> Unit) {
        onPdpVisibilityChanged = listener
    }

    fun setOnErrorListener(listener: (FwError) -> Unit) {
        onError = listener
    }

    /**
     * Destroys only the block and keeps the binding, so initStoryBlock can start it again.
     */
    fun destroy() {
        binding?.storyBlock?.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, storyBlockView, getFeedId and destroy find no block.
        binding = null
    }

    companion object {
        fun newInstance(videoFeedPropsModel: FWVideoFeedPropsModel, pauseWhenNotVisible: Boolean) = StoryBlockFragment().apply {
            this.videoFeedPropsModel = videoFeedPropsModel
            this.pauseWhenNotVisible = pauseWhenNotVisible
        }
    }
}
