/*
 * Scrolls an announcement label across the screen as an endless marquee whose visibility, text and
 * play or pause state follow a view model. After init finds the view tree's lifecycle owner and
 * binds DI, two coroutines collect the view model's state and action flows while the owner is at
 * least STARTED. State updates set the label's visibility and text. Actions pause, resume or
 * rebuild the animator. The animator is also rebuilt on every changed layout, and pausing saves
 * the play time in a field that resuming restores.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.lazyViewModel
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewAnnouncementBinding
import com.zendevia.player.player.observable.PlayerPlaybackObservable
import kotlinx.coroutines.launch

class AnnouncementView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet),
    ViewScopeComponent {

    /**
     * Only one animator exists at a time; setupAnimator cancels the previous one before replacing
     * it.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Play position in milliseconds, written by pauseAnimator and reapplied by playAnimator after
     * it restarts the animator.
     */
    private var animatorCurrentPlayTime: Long = 0

    override val view: View = this
    override val scope: DiScope = EmptyScope()

    private val binding =
        FwLivestreamPlayerViewAnnouncementBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    private val viewModel: AnnouncementViewModel by lazyViewModel()

    // Restart the animation whenever the layout changes
    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            setupAnimator()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun init(observable: PlayerPlaybackObservable? = null) {
        // init must run after the view is attached to a hierarchy that has a lifecycle owner,
        // otherwise it throws.
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this) ?: throw IllegalArgumentException(
            "Cannot find LifecycleOwner"
        )

        bindDiToViewLifecycle()

        // Consume all touch events on the announcement container
        binding.announcementContainer.setOnTouchListener { _, _ -> true }

        // Collection stops below STARTED and starts again on return, and the state flow then
        // delivers its latest value to refresh the label.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiStateFlow.collect {
                    binding.announcements.visibility = if (it.isVisible) VISIBLE else GONE
                    binding.lblAnnouncement1.text = it.text
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiActionFlow.collect {
                    when (it) {
                        AnnouncementUiAction.PauseAnimation -> pauseAnimator()
                        AnnouncementUiAction.PlayAnimation -> playAnimator()
                        // Posting delays setup until the new text has been laid out, so
                        // lblAnnouncement1.width matches that text.
                        AnnouncementUiAction.ResetAnimation -> binding.announcements.post { setupAnimator() }
                    }
                }
            }
        }

        if (observable != null) {
            viewModel.setPlaybackObservable(observable)
        }
    }

    private fun playAnimator() {
        animator?.apply {
            // Resuming happens only from a paused animator, so a repeated Play action doesn't
            // restart a running marquee.
            if (!isPaused) return
            cancel()
            start()
            // Seeking after start puts the label back where it was paused instead of at the start
            // edge.
            currentPlayTime = animatorCurrentPlayTime
        }
    }

    private fun pauseAnimator() {
        animator?.apply {
            // Skipping an already paused animator stops a repeated Pause from overwriting the
            // saved position.
            if (isPaused) return
            pause()
            animatorCurrentPlayTime = currentPlayTime
        }
    }

    private fun setupAnimator() {
        animator?.apply {
            currentPlayTime = 0
            cancel()
        }
        // The travel range uses the full display width, not this view's own width.
        val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
        val textWidth = binding.lblAnnouncement1.width.toFloat()
        val rtl = resources.configuration.layoutDirection == LAYOUT_DIRECTION_RTL
        // Animator translates to the right when direction is RTL, therefore the translations are reversed.
        val translationStart = if (rtl) -textWidth else screenWidth
        // For example, in LTR with a 1080 px screen and 420 px text, the label moves from 1080 to
        // -420, entering at the right edge and leaving the left edge completely.
        val translationEnd = if (rtl) screenWidth else -textWidth
        animator = ObjectAnimator.ofFloat(
            binding.announcements,
            View.TRANSLATION_X,
            translationStart,
            translationEnd,
        ).apply {
            // Duration is distance divided by speed: with (1080 + 420) px at 150 px per second,
            // that gives 10 seconds, or 10000 ms.
            duration =
                ((screenWidth + textWidth) / ONE_UNIT_ANIMATION_PER_MILLIS * MILLIS_IN_A_SEC).toLong()
            // The animation loops until setupAnimator cancels it.
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    companion object {

        // Speed of animation, defined by 150px / 1 second
        const val ONE_UNIT_ANIMATION_PER_MILLIS = 150L
        const val MILLIS_IN_A_SEC = 1000L
    }
}
