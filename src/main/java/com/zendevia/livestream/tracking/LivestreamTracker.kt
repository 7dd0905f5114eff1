/*
 * Takes one report per measure of a livestream's playback quality (startup time, buffering ratio,
 * errors, resolution), each as its own LivestreamTrackingValues type.
 */
package com.zendevia.livestream.tracking

/** Reports the quality of a livestream's playback. */
internal interface LivestreamTracker {
    fun reportStartupTime(startupTime: LivestreamTrackingValues.StartupTimeValues)

    fun reportBuffering(bufferRatio: LivestreamTrackingValues.BufferRatioValues)

    fun reportError(error: LivestreamTrackingValues.ErrorValues)

    fun reportResolution(resolution: LivestreamTrackingValues.ResolutionValues)
}
