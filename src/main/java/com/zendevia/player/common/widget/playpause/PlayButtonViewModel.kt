/*
 * Keeps the play button's raw flags in a MutableStateFlow and exposes them mapped to
 * PlayButtonUiState. The state starts as playing, not frozen, with talkback off, and each on*
 * method replaces it with a copy that changes only its own fields.
 */
package com.zendevia.player.common.widget.playpause

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.widget.WidgetImage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

internal class PlayButtonViewModel(isPlayButtonVisible: Boolean, playIcon: WidgetImage?, pauseIcon: WidgetImage?): ViewModel() {
    private val _playButtonState = MutableStateFlow(
        PlayButtonState(
            isPlayButtonVisible = isPlayButtonVisible,
            isPlaying = true,
            isFrozen = false,
            isTalkbackOn = false
        )
    )

    /**
     * Shared eagerly in viewModelScope, with an initial value computed synchronously, so a new
     * collector gets a state at once. Equal states are not emitted again.
     */
    val playButtonUiState = _playButtonState.map {
        it.toPlayUiState(playIcon, pauseIcon)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = _playButtonState.value.toPlayUiState(playIcon, pauseIcon)
    )

    val playButtonState: StateFlow<PlayButtonState> = _playButtonState

    fun onFreeze(isFrozen: Boolean) {
        _playButtonState.value = _playButtonState.value.copy(isFrozen = isFrozen)
    }

    fun onPlayEvent(isPlaying: Boolean, talkbackEnabled: Boolean) {
        // Both fields are set in one assignment, so collectors see a single combined change.
        _playButtonState.value = _playButtonState.value.copy(
            isPlaying = isPlaying,
            isTalkbackOn = talkbackEnabled
        )
    }

    fun onTalkbackMode(isTalkbackOn: Boolean) {
        _playButtonState.value = _playButtonState.value.copy(isTalkbackOn = isTalkbackOn)
    }
}
