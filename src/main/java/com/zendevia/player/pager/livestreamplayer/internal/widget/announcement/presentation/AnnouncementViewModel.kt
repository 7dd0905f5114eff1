/*
 * Turns a repository's announcement text and the player's playback events into UI state and
 * one-shot animation commands for the announcement view. The state flow holds visibility and text.
 * The action flow carries reset, play and pause commands: a changed text emits a reset, and each
 * player event emits play or pause.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import com.zendevia.player.player.Player
import com.zendevia.player.player.observable.PlayerPlaybackObservable
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AnnouncementViewModel(
    announcementRepository: AnnouncementRepository,
) : ViewModel() {

    private val _uiStateFlow = MutableStateFlow(AnnouncementUiState())
    /**
     * The flow has no replay, so actions emitted while nothing collects are lost. When a collector
     * falls behind, only the newest pending action is kept, and tryEmit never suspends.
     */
    private val _uiActionFlow = MutableSharedFlow<AnnouncementUiAction>(
        extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    internal val uiStateFlow: StateFlow<AnnouncementUiState> by ::_uiStateFlow
    internal val uiActionFlow: Flow<AnnouncementUiAction> by ::_uiActionFlow

    init {
        announcementRepository.announcementTextFlow
            .onEach {
                // The same text arriving again counts as idle, so the marquee keeps running
                // instead of restarting.
                val isIdle = _uiStateFlow.value.text == it
                _uiStateFlow.value =
                    _uiStateFlow.value.copy(isVisible = !it.isNullOrBlank(), text = it)
                if (!isIdle) {
                    _uiActionFlow.tryEmit(AnnouncementUiAction.ResetAnimation)
                }
            }
            .launchIn(viewModelScope)
    }

    private val playbackStateListener = object : StateListener {
        override fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player) {
            val action =
                if (player.isPlaying) AnnouncementUiAction.PlayAnimation else AnnouncementUiAction.PauseAnimation
            _uiActionFlow.tryEmit(action)
        }
    }

    fun setPlaybackObservable(observable: PlayerPlaybackObservable) {
        // Each call registers the same listener instance with the given observable.
        observable.addPlayerStateListener(playbackStateListener)
    }
}
