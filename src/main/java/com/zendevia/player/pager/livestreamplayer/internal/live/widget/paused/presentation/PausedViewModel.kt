/*
 * Maps the repository's boolean paused events to a two-state model, then to a UI state holding
 * only whether the paused indicator is visible. Both flows start lazily in viewModelScope and
 * report the unpaused, not-visible state until the first event arrives.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.domain.PausedRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

internal class PausedViewModel(
    pausedRepository: PausedRepository
) : ViewModel() {

    private val state = pausedRepository.isPausedStatusEventFlow.map { paused ->
        if (paused) {
            State.Paused
        } else {
            State.UnPaused
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = State.UnPaused,
    )

    internal val uiState = state.map {
        it.toPausedUiState()
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = PausedUiState()
    )

    sealed interface State {
        object UnPaused : State
        object Paused : State

        // The when is exhaustive over the two objects, so a new state needs a branch here; Paused
        // gives isPausedVisible = true and UnPaused gives false.
        fun toPausedUiState() = when (this) {
            State.UnPaused -> PausedUiState(
                isPausedVisible = false,
            )
            State.Paused -> PausedUiState(
                isPausedVisible = true,
            )
        }
    }

}
