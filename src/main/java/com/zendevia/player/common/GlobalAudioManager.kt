/*
 * Keeps a shared set of players and ties Android audio focus to their mute state. Each added
 * player gets a main-thread coroutine that watches its mute flow. When a player unmutes, focus is
 * requested and every other registered player is muted. When all players are muted, focus is
 * released. A system focus loss mutes every player and releases focus.
 */
package com.zendevia.player.common

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.common.pip.PipObservable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class GlobalAudioManager(context: Context) {
    private val audioManagerScope = CoroutineScope(Dispatchers.Main)
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    internal val audioStateObservables = mutableSetOf<AudioStateObservable>()

    /**
     * Only transient and permanent loss are handled; ducking loss and gains fall through with no
     * action.
     */
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
            focusChange == AudioManager.AUDIOFOCUS_LOSS
        ) {
            audioStateObservables.forEach {
                it.mute()
            }
            abandonAudioRequest()
        }
    }

    /**
     * The same request object is passed to both request and abandon, so abandoning always releases
     * the focus that was asked for.
     */
    private var focusRequest =
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
            setAudioAttributes(
                AudioAttributes.Builder().run {
                    setUsage(AudioAttributes.USAGE_MEDIA)
                    setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    build()
                },
            )
            setAcceptsDelayedFocusGain(true)
            setOnAudioFocusChangeListener(audioFocusChangeListener)
            build()
        }

    internal fun abandonAudioRequest() {
        audioManager.abandonAudioFocusRequest(focusRequest)
    }

    internal fun requestAudioFocus() {
        audioManager.requestAudioFocus(focusRequest)
    }

    /**
     * True only when the player is unmuted, a PiP window is showing, and that window is not this
     * player's embed. For example, a feed player added while another embed is in PiP starts muted.
     */
    private fun shouldToggleMute(audioState: AudioStateObservable, pipState: PipObservable) =
        !audioState.isMuted && pipState.isInPipModeStateFlow().value &&
                !pipState.isInPipMode(audioState.embedInstanceId)

    /**
     * Returns the Job of the launched collector, not the Boolean from add. The mute check and
     * launch also run when add returns false for a duplicate.
     */
    fun addAudioStateObservable(audioStateObservable: AudioStateObservable) =
        audioStateObservables.add(audioStateObservable).run {
            if (shouldToggleMute(audioStateObservable, pipObservable)) {
                audioStateObservable.toggleMute()
            }
            audioManagerScope.launch {
                audioStateObservable.isMutedFlow.collectLatest { isMuted ->
                    if (!isMuted) {
                        requestAudioFocus()
                        // Muting the others makes their collectors see true, but they find this
                        // player unmuted, so focus is kept.
                        audioStateObservables.filter { it != audioStateObservable }
                            .forEach { it.mute() }
                    } else if (audioStateObservables.all { it.isMuted }) {
                        abandonAudioRequest()
                    }
                }
            }
        }

    fun removeAudioStateObservable(observable: AudioStateObservable) {
        audioStateObservables.remove(observable)
    }

    private val paramsHolder = ParametersHolder()

    /**
     * Resolved from GlobalDiScope on first use in addAudioStateObservable; a missing binding
     * throws IllegalStateException there.
     */
    private val pipObservable: PipObservable by lazy {
        val key: Key<PipObservable> = createKey("", PipObservable::class.java)
        val value: Any = GlobalDiScope.provide(key, paramsHolder)
            ?: throw IllegalStateException("No value found for type ${PipObservable::class.java}")
        value as PipObservable
    }
}
