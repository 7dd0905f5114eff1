/*
 * Holds the values for livestream tracking events: buffer ratio, resolution, startup time and
 * errors. Each is a data class that also carries the livestream id, elapsed time and provider.
 */
package com.zendevia.livestream.tracking

/**
 * Because the interface is sealed, it can only be implemented within its own module and package,
 * so a when over it can cover every case without an else branch.
 */
internal sealed interface LivestreamTrackingValues {
    val livestreamId: String
    /**
     * Elapsed time is in milliseconds, while StartupTimeValues gives startup time in whole seconds
     * as an Int.
     */
    val elapsedTimeInMillis: Long
    val provider: String

    /**
     * Buffer ratio tracking values
     */
    data class BufferRatioValues(
        val totalTimeSpentBuffering: Long,
        override val livestreamId: String,
        override val elapsedTimeInMillis: Long,
        override val provider: String,
    ) : LivestreamTrackingValues

    /**
     * Resolution tracking values
     */
    data class ResolutionValues(
        val width: Int,
        val height: Int,
        val bitrate: Int,
        override val livestreamId: String,
        override val elapsedTimeInMillis: Long,
        override val provider: String,
    ) : LivestreamTrackingValues

    /**
     * Startup time tracking values
     */
    data class StartupTimeValues(
        val startupSeconds: Int,
        override val livestreamId: String,
        override val elapsedTimeInMillis: Long,
        override val provider: String,
    ) : LivestreamTrackingValues

    /**
     * Error tracking values
     */
    data class ErrorValues(
        val errorCode: Int,
        val errorMessage: String,
        override val livestreamId: String,
        override val elapsedTimeInMillis: Long,
        override val provider: String,
    ) : LivestreamTrackingValues

}
