package com.zendevia.remotelogger.qos

import com.zendevia.remotelogger.Severity

/**
 * One quality-of-service report about a livestream. [eventName] names the endpoint it is sent to
 * (dx/<eventName>); each subtype adds its own measurement to the common fields.
 */
sealed class QosLog(
    val eventName: String,
    val severity: Severity,
    val category: String,
) {
    abstract val elapsedTimeInMillis: Long
    abstract val isActive: Boolean
    abstract val liveStreamStatus: QosLivestreamStatus
    abstract val liveStreamId: String
    abstract val provider: String
    abstract val liveStreamSdkVersion: String
}

private const val PLAYER_CATEGORY = "livestream_player"
private const val WEB_SOCKET_CATEGORY = "livestream_websocket"

/** Time from the start request to the first frame, in whole seconds. */
data class VideoStartupTime(
    val startupSeconds: Int,
    override val elapsedTimeInMillis: Long,
    override val isActive: Boolean,
    override val liveStreamStatus: QosLivestreamStatus,
    override val liveStreamId: String,
    override val provider: String,
    override val liveStreamSdkVersion: String,
) : QosLog("video_startup_time", Severity.INFO, PLAYER_CATEGORY)

/** Total time spent buffering, in milliseconds. */
data class PlayerBufferRatio(
    val totalTimeSpentBuffering: Long,
    override val elapsedTimeInMillis: Long,
    override val isActive: Boolean,
    override val liveStreamStatus: QosLivestreamStatus,
    override val liveStreamId: String,
    override val provider: String,
    override val liveStreamSdkVersion: String,
) : QosLog("player_buffer_ratio", Severity.INFO, PLAYER_CATEGORY)

/** The video size and bitrate the player switched to. */
data class PlayerResolution(
    val width: Int,
    val height: Int,
    val bitrate: Int,
    override val elapsedTimeInMillis: Long,
    override val isActive: Boolean,
    override val liveStreamStatus: QosLivestreamStatus,
    override val liveStreamId: String,
    override val provider: String,
    override val liveStreamSdkVersion: String,
) : QosLog("player_resolution", Severity.INFO, PLAYER_CATEGORY)

/** An error of the livestream player. */
data class LivestreamPlayerError(
    val errorCode: Int,
    val errorMessage: String,
    override val elapsedTimeInMillis: Long,
    override val isActive: Boolean,
    override val liveStreamStatus: QosLivestreamStatus,
    override val liveStreamId: String,
    override val provider: String,
    override val liveStreamSdkVersion: String,
) : QosLog("livestream_player_error", Severity.CRITICAL, PLAYER_CATEGORY)

/** The livestream's websocket connected. */
data class WebSocketConnected(
    val phoenixSdkVersion: String,
    override val elapsedTimeInMillis: Long,
    override val isActive: Boolean,
    override val liveStreamStatus: QosLivestreamStatus,
    override val liveStreamId: String,
    override val provider: String,
    override val liveStreamSdkVersion: String,
) : QosLog("websocket_connected", Severity.INFO, WEB_SOCKET_CATEGORY)

/** The livestream's websocket disconnected; a disconnect the user did not ask for is a warning. */
data class WebSocketDisconnected(
    val phoenixSdkVersion: String,
    val userTriggered: Boolean,
    override val elapsedTimeInMillis: Long,
    override val isActive: Boolean,
    override val liveStreamStatus: QosLivestreamStatus,
    override val liveStreamId: String,
    override val provider: String,
    override val liveStreamSdkVersion: String,
) : QosLog("websocket_disconnected", if (userTriggered) Severity.INFO else Severity.WARNING, WEB_SOCKET_CATEGORY)
