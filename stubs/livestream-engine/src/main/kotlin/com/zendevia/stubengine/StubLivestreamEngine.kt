// Stand-in for a host app's livestream engine (Agora, IVS, ... are hosts' SDKs no registry serves
// here): a plain engine behind the SDK's LivestreamPlayer API, registered as a host registers one
// (TorbeDexConfig.Builder.addLivestreamPlayerInitializer). It "plays" by reading the playback URL
// from the server and reports Streaming/Stopped to the page.
package com.zendevia.stubengine

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zendevia.common.PlayerMode
import com.zendevia.di.functions.module
import com.zendevia.livestream.LivestreamInitializationResult
import com.zendevia.livestream.LivestreamJoinChannelResult
import com.zendevia.livestream.LivestreamLeaveChannelResult
import com.zendevia.livestream.LivestreamPlayer
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.livestream.LivestreamPlayerInitializer
import com.zendevia.livestream.LivestreamState
import com.zendevia.livestream.LivestreamStateListener
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Registers [StubLivestreamPlayer] for livestreams of [provider] (e.g. "IVS"). */
class StubLivestreamEngine(private val context: Context, provider: String) : LivestreamPlayerInitializer {
    override val livestreamPlayerModule = module {
        factoryProvide(LivestreamPlayer::class.java, provider) { params ->
            StubLivestreamPlayer(
                context,
                params.getOrNull(String::class.java, LivestreamPlayerFactory.LIVESTREAM_ID)!!,
                params.getOrNull(String::class.java, LivestreamPlayerFactory.PLAYBACK_URL)!!,
            )
        }
    }
}

class StubLivestreamPlayer(private val context: Context, private val livestreamId: String, val playbackUrl: String) : LivestreamPlayer {
    private val listeners = mutableListOf<LivestreamStateListener>()
    private var view: TextView? = null
    private var joined = false
    var isMuted = false
        private set

    override fun isStreaming() = joined

    override fun isInitializing() = false

    override fun isInitialized() = view != null

    override fun isPlaybackUrlValidationRequired() = true

    override fun initialize(playerMode: PlayerMode): LivestreamInitializationResult {
        if (view != null) return LivestreamInitializationResult.Error.WrongState
        view = TextView(context).apply { text = playbackUrl }
        setPlayerMode(playerMode)
        return LivestreamInitializationResult.Success(view as View)
    }

    /** Fit shows the stream's frame centred in the view; full bleed fills the view with it. */
    override fun setPlayerMode(playerMode: PlayerMode) {
        view?.gravity = if (playerMode == PlayerMode.FIT_MODE) Gravity.CENTER else Gravity.FILL
    }

    /** Joins by reading the start of the stream; a stream the server does not give fails to join. */
    override suspend fun joinChannel(): LivestreamJoinChannelResult {
        if (view == null) return LivestreamJoinChannelResult.Error.WrongState
        if (joined) return LivestreamJoinChannelResult.Error.AlreadyJoined
        val read = withContext(Dispatchers.IO) {
            runCatching {
                (URL(playbackUrl).openConnection() as HttpURLConnection).run {
                    try { inputStream.use { it.read(ByteArray(1024)) } > 0 } finally { disconnect() }
                }
            }.getOrDefault(false)
        }
        if (!read) return LivestreamJoinChannelResult.Error.ErrorJoining
        joined = true
        listeners.forEach { it.onLivestreamEvent(LivestreamState.Streaming, livestreamId) }
        return LivestreamJoinChannelResult.Success
    }

    override fun leaveChannel(): LivestreamLeaveChannelResult {
        if (!joined) return LivestreamLeaveChannelResult.Error.NotJoined
        joined = false
        listeners.forEach { it.onLivestreamEvent(LivestreamState.Stopped, livestreamId) }
        return LivestreamLeaveChannelResult.Success
    }

    override fun destroy() {
        view = null
        listeners.clear()
    }

    override fun addLivestreamStateListener(listener: LivestreamStateListener) {
        listeners += listener
    }

    override fun mute() {
        isMuted = true
    }

    override fun unmute() {
        isMuted = false
    }
}
