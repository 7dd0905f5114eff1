package com.zendevia.livestream

import android.view.View
import com.zendevia.common.PlayerMode
import com.zendevia.common.livestream.LivestreamStreamer
import com.zendevia.player.player.controller.PlayerMuteController
import kotlinx.coroutines.flow.StateFlow

/**
 * A livestream engine's player: [initialize] gives the view that shows the stream, [joinChannel]
 * starts watching, [leaveChannel] stops. Its state changes reach the listeners added to it.
 */
interface LivestreamPlayer : LivestreamStateObservable, PlayerMuteController {
    fun isStreaming(): Boolean

    fun isInitializing(): Boolean

    fun isInitialized(): Boolean

    /** Whether this engine plays from the livestream's playback URL, which must then be given. */
    fun isPlaybackUrlValidationRequired(): Boolean

    fun initialize(playerMode: PlayerMode): LivestreamInitializationResult

    /** Shows the stream whole in its view ([PlayerMode.FIT_MODE]) or filling it. */
    fun setPlayerMode(playerMode: PlayerMode)

    suspend fun joinChannel(): LivestreamJoinChannelResult

    fun leaveChannel(): LivestreamLeaveChannelResult

    fun destroy()
}

/** A player that shows several hosts at once. */
interface LivestreamMultihostController {
    /** Live captions of the hosts' speech. */
    val transcriptionStringState: StateFlow<String>

    fun updateActiveStreamers(activeStreamers: Set<LivestreamStreamer>)
}

interface LivestreamStateObservable {
    fun addLivestreamStateListener(listener: LivestreamStateListener)
}

interface LivestreamStateListener {
    fun onLivestreamEvent(livestreamState: LivestreamState, livestreamId: String)
}

sealed interface LivestreamState {
    /** The stream plays. */
    object Streaming : LivestreamState

    /** The stream does not play (not joined yet, or left). */
    object Stopped : LivestreamState
}

sealed interface LivestreamInitializationResult {
    data class Success(val livestreamView: View) : LivestreamInitializationResult

    sealed interface Error : LivestreamInitializationResult {
        object WrongState : Error
        data class EngineFailed(val cause: Throwable?) : Error
    }
}

sealed interface LivestreamJoinChannelResult {
    object Success : LivestreamJoinChannelResult

    sealed interface Error : LivestreamJoinChannelResult {
        object ErrorJoining : Error
        object AlreadyJoined : Error
        object WrongState : Error
    }
}

sealed interface LivestreamLeaveChannelResult {
    object Success : LivestreamLeaveChannelResult

    sealed interface Error : LivestreamLeaveChannelResult {
        object NotJoined : Error
        object WrongState : Error
    }
}
