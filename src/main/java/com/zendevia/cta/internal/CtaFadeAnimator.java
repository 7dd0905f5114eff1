/*
 * Drives the CTA's fade-in as two animators played together, each with its own start delay: alpha
 * from 0 to 1, and a color blend from a translucent black start to a target color. Frame values go
 * out through replaceable callbacks. A CtaAnimatorListener runs the finished callback and removes
 * the update listeners when the set ends.
 */
package com.zendevia.cta.internal;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.zendevia.common.cta.CtaDelay;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CtaFadeAnimator {

    public final CtaDelay alphaDelay;

    public final CtaDelay colorDelay;

    /**
     * The four callbacks are read on every frame, so replacing one takes effect from the next
     * update.
     */
    public Function0 onNearlyComplete = DefaultNearlyCompleteCallback.INSTANCE;

    public Function1 onAlphaUpdate = DefaultAlphaUpdateCallback.INSTANCE;

    public Function1 onColorUpdate = DefaultColorUpdateCallback.INSTANCE;

    public Function0 onFinished = DefaultFinishedCallback.INSTANCE;

    public final int fromColor;

    /**
     * The length of both animators is the platform's medium animation time; the durationMillis
     * given to playAnimation only feeds the delay calculations.
     */
    public final long duration;

    public final ValueAnimator.AnimatorUpdateListener alphaUpdateListener;

    public final ValueAnimator.AnimatorUpdateListener colorUpdateListener;

    public CtaFadeAnimator(CtaContextHolder ctaContextHolder, CtaDelay alphaDelay, CtaDelay colorDelay) {
        this.alphaDelay = alphaDelay;
        this.colorDelay = colorDelay;
        // 0x33000000: black at 20% alpha
        this.fromColor = 855638016;
        this.duration = ctaContextHolder.context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // Built once so that the same listener objects can be added in playAnimation and later
        // removed by CtaAnimatorListener.
        this.alphaUpdateListener = valueAnimator -> updateAlpha(this, valueAnimator);
        this.colorUpdateListener = valueAnimator -> updateColor(this, valueAnimator);
    }

    public static final void updateAlpha(CtaFadeAnimator ctaFadeAnimator, ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        // Values of any other type are ignored.
        if (animatedValue instanceof Float) {
            ctaFadeAnimator.onAlphaUpdate.invoke(animatedValue);
            // Fires on every frame past 0.9, not just once; for example, frames at 0.93 and 0.98
            // each call onNearlyComplete.
            if (((Number) animatedValue).floatValue() > 0.9f) {
                ctaFadeAnimator.onNearlyComplete.invoke();
            }
        }
    }

    public static final void updateColor(CtaFadeAnimator ctaFadeAnimator, ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue instanceof Integer) {
            ctaFadeAnimator.onColorUpdate.invoke(animatedValue);
        }
    }

    public final void playAnimation(long durationMillis, int toColor) {
        long alphaDelayMillis = this.alphaDelay.getDelayInMillis(durationMillis);
        long colorDelayMillis = this.colorDelay.getDelayInMillis(durationMillis);
        // A constant color delay is counted from the alpha start: with an alpha delay of 300 ms
        // and a constant color delay of 200 ms, the color starts at 500 ms.
        if (this.colorDelay.isConstant()) {
            colorDelayMillis += this.alphaDelay.getDelayInMillis(durationMillis);
        }
        ValueAnimator alpha = ValueAnimator.ofFloat(0.0f, 1.0f);
        alpha.setStartDelay(alphaDelayMillis);
        alpha.setDuration(this.duration);
        alpha.addUpdateListener(this.alphaUpdateListener);
        ValueAnimator color = ValueAnimator.ofArgb(this.fromColor, toColor);
        color.setStartDelay(colorDelayMillis);
        color.setDuration(this.duration);
        color.addUpdateListener(this.colorUpdateListener);
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(alpha, color);
        animator.addListener(new CtaAnimatorListener(this, color, alpha));
        animator.start();
    }
}
