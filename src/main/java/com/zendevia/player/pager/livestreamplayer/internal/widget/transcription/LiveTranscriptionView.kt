/*
 * Shows the latest live caption and fades it out after a pause. setText shows a non-blank caption
 * at full opacity and restarts one lazily built animator set. Its single animator waits 3000 ms,
 * then takes alpha from 1 to 0 over the platform's medium animation time. destroy detaches the
 * update listener and drops the set.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.transcription

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerLiveTranscriptionBinding

internal class LiveTranscriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding: FwLivestreamPlayerLiveTranscriptionBinding
    private var animatorSet: AnimatorSet? = null
    private var fadeOutAnimator: ValueAnimator? = null

    /**
     * Sets alpha to one minus the animated value, so at 0.25 the caption is at 0.75 opacity.
     */
    private val fadeOutAnimatorUpdater = ValueAnimator.AnimatorUpdateListener { animator ->
        val animatedValue = animator.animatedValue as Float
        binding.liveCaption.alpha = 1 - animatedValue
    }

    init {
        binding = FwLivestreamPlayerLiveTranscriptionBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun setupAnimatorSet(): AnimatorSet {
        return AnimatorSet().apply {
            duration = context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()

            // fade out
            fadeOutAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                startDelay = FADE_OUT_ANIMATION_DELAY_MS
                addUpdateListener(fadeOutAnimatorUpdater)
            }

            play(fadeOutAnimator)
        }
    }

    /**
     * The first call builds the set; later calls cancel it first, so each new caption restarts the
     * full delay before fading.
     */
    private fun textAnimation() {
        if (animatorSet == null) {
            animatorSet = setupAnimatorSet()
        } else {
            animatorSet?.cancel()
        }

        animatorSet?.start()
    }

    fun destroy() {
        fadeOutAnimator?.removeAllUpdateListeners()
        // With the set cleared, the next setText builds a fresh set and animator.
        animatorSet = null
    }

    fun setText(text: String) {
        // Blank text is ignored, so the current caption and its running fade stay as they are.
        if (!text.isBlank()) {
            // Alpha is reset here because a cancelled fade leaves the caption partly transparent.
            binding.liveCaption.alpha = 1f
            binding.liveCaption.text = text
            textAnimation()
        }
    }

    fun setVisibliity(visible: Boolean) {
        binding.liveCaption.isVisible = visible
    }

    companion object {
        private const val FADE_OUT_ANIMATION_DELAY_MS = 3000L
    }
}
