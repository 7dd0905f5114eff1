/*
 * Wires and shows the previous and next controls around one feed element's player. Each direction
 * has an image view and an arrow view, both calling the click listener; which of the two is
 * visible depends on whether TalkBack is on and whether this element is first or last in the feed.
 * checkArrowsAndPlayerBehavior stores the latest feed state and applies it, and setTalkbackMode
 * reapplies the stored state.
 */
package com.zendevia.player.common.layoutManager

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.TalkbackSupport

internal class PreviousNextVideoLayoutManager(
    private val feedElementId: String,
    private val videoPlayerView: VideoPlayerView?,
    private val repeatMode: () -> RepeatMode,
    private val isTalkbackEnabled: () -> Boolean,
    previousNextVideoLayoutBinding: FwPlayerCommonNextPreviousVideoBinding,
    onPreviousNextVideoClickListener: OnPreviousNextVideoClickListener,
) : TalkbackSupport {
    private var currentStateFeedElementState: PlayerSharedViewModel.FeedElementState? = null

    private val imgPrevVideo: View = previousNextVideoLayoutBinding.imgPrevVideo
    private val imgNextVideo: View = previousNextVideoLayoutBinding.imgNextVideo
    private val imgArrowPrevVideo: View = previousNextVideoLayoutBinding.imgArrowPrevVideo
    private val imgArrowNextVideo: View = previousNextVideoLayoutBinding.imgArrowNextVideo

    init {
        imgPrevVideo.setOnClickListener {
            onPreviousNextVideoClickListener.onPreviousVideoClicked()
        }
        imgArrowPrevVideo.setOnClickListener {
            onPreviousNextVideoClickListener.onPreviousVideoClicked()
        }
        imgNextVideo.setOnClickListener {
            onPreviousNextVideoClickListener.onNextVideoClicked()
        }
        imgArrowNextVideo.setOnClickListener {
            onPreviousNextVideoClickListener.onNextVideoClicked()
        }
    }

    /**
     * With TalkBack on, the image views show and the player repeats one video; with it off, the
     * arrows show and the supplied repeat mode applies. For example, on the last element with
     * TalkBack off, both next views hide and only the previous arrow shows.
     */
    private fun setArrowsAndPlayerBehavior(isFirst: Boolean, isLast: Boolean, talkbackEnabled: Boolean) {
        imgNextVideo.isVisible = talkbackEnabled && isLast.not()
        imgPrevVideo.isVisible = talkbackEnabled && isFirst.not()
        videoPlayerView?.setRepeatMode(if (talkbackEnabled) RepeatMode.ONE else repeatMode.invoke())
        imgArrowNextVideo.isVisible = !talkbackEnabled && isLast.not()
        imgArrowPrevVideo.isGone = talkbackEnabled || isFirst
    }

    fun checkArrowsAndPlayerBehavior(currentStateFeedElementState: PlayerSharedViewModel.FeedElementState?) {
        this.currentStateFeedElementState = currentStateFeedElementState
        // A null state makes both first and last false, so every control for the current TalkBack
        // mode is shown.
        setArrowsAndPlayerBehavior(
            isFirst = currentStateFeedElementState?.firstFeedElementId == feedElementId,
            isLast = currentStateFeedElementState?.lastFeedElementId == feedElementId,
            talkbackEnabled = isTalkbackEnabled.invoke()
        )
    }

    /**
     * Reapplies the stored feed state, reading TalkBack again through isTalkbackEnabled; before
     * any state has been stored this does nothing.
     */
    override fun setTalkbackMode(talkbackEnabled: Boolean) {
        currentStateFeedElementState?.let { checkArrowsAndPlayerBehavior(it) }
    }

    interface OnPreviousNextVideoClickListener {
        fun onPreviousVideoClicked()

        fun onNextVideoClicked()
    }
}
