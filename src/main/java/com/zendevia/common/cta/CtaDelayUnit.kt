package com.zendevia.common.cta

/**
 * Unit of a [CtaDelay]: seconds, or a fraction of the video's duration.
 */
enum class CtaDelayUnit {
    SECONDS,
    PERCENTAGE,
}
