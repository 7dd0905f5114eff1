package com.zendevia.common.cta

/**
 * How long the call-to-action button waits before it shows: [delay] seconds, or [delay] times the
 * video's duration for [CtaDelayUnit.PERCENTAGE] (0.2 is a fifth of the video).
 */
data class CtaDelay(
    val delay: Float,
    val unit: CtaDelayUnit,
) {
    /** The delay in milliseconds for a video lasting [durationMillis]. */
    fun getDelayInMillis(durationMillis: Long): Long = when (unit) {
        CtaDelayUnit.SECONDS -> (delay * MILLIS_IN_SECOND).toLong()
        CtaDelayUnit.PERCENTAGE -> (durationMillis * delay).toLong()
    }

    /** Whether the delay is a fixed time rather than a share of the duration. */
    fun isConstant(): Boolean = unit == CtaDelayUnit.SECONDS

    private companion object {
        const val MILLIS_IN_SECOND = 1000
    }
}
