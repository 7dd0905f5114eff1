package com.zendevia.sdk

/**
 * How much the SDK tracks, as the host app sets it through [TorbeDex.trackingLevel].
 */
enum class FwTrackingLevel {
    ALL,
    ESSENTIAL_ONLY,
    NONE,
}
