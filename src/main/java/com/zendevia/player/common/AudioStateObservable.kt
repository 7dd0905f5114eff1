/*
 * Holds one player's mute state in a StateFlow seeded from muteOnLaunch, and registers with the
 * global audio manager on creation. Collectors of isMutedFlow see each change from mute, unMute or
 * toggleMute, but setting an equal value emits nothing.
 */
package com.zendevia.player.common

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class AudioStateObservable(
    muteOnLaunch: Boolean,
    private val globalAudioManager: GlobalAudioManager,
    val embedInstanceId: String
) {
    private val _isMutedFlow = MutableStateFlow(muteOnLaunch)
    val isMutedFlow: Flow<Boolean> = _isMutedFlow
    private var job: Job?

    init {
        job = globalAudioManager.addAudioStateObservable(this)
    }

    val isMuted: Boolean
        get() = _isMutedFlow.value

    fun mute() {
        _isMutedFlow.value = true
    }

    fun release() {
        // Cancels the registration job only if it exists and is still active, then unregisters.
        job?.takeIf { it.isActive }?.cancel()
        globalAudioManager.removeAudioStateObservable(this)
    }

    fun toggleMute() {
        _isMutedFlow.value = !_isMutedFlow.value
    }

    fun unMute() {
        _isMutedFlow.value = false
    }
}
