/*
 * Cleans up after a CTA fade. When the animator set ends, it runs the fade animator's finished
 * callback, then removes that animator's alpha and color update listeners from the two animators
 * it was built with.
 */
package com.zendevia.cta.internal;

import android.animation.Animator;
import android.animation.ValueAnimator;

public final class CtaAnimatorListener implements Animator.AnimatorListener {
    public final CtaFadeAnimator fadeAnimator;
    public final ValueAnimator colorAnimator;
    public final ValueAnimator alphaAnimator;

    /**
     * CtaFadeAnimator passes the color animator before the alpha animator, matching this parameter
     * order.
     */
    public CtaAnimatorListener(CtaFadeAnimator ctaFadeAnimator, ValueAnimator colorAnimator, ValueAnimator alphaAnimator) {
        this.fadeAnimator = ctaFadeAnimator;
        this.colorAnimator = colorAnimator;
        this.alphaAnimator = alphaAnimator;
    }

    /**
     * No cleanup is needed here; Android follows a cancel with onAnimationEnd, which does it.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.fadeAnimator.onFinished.invoke();
        this.colorAnimator.removeUpdateListener(this.fadeAnimator.colorUpdateListener);
        this.alphaAnimator.removeUpdateListener(this.fadeAnimator.alphaUpdateListener);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
