/*
 * Backs the player's close button: each read derives one of four modes from the compact
 * story-block state and PiP permission, then maps it to a CloseUiState or routes a click. The mode
 * is never stored, so uiState and onClicked reflect the providers at call time. A click emits a
 * CloseUiAction on uiActionFlow for the view, enters PiP through PipCommander and logs and reports
 * any failure, or emits a fullscreen action and notifies the story-block commander.
 */
package com.zendevia.player.common.widget.close

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.widget.WidgetImage
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.player.PlayerError
import com.zendevia.logger.LogTarget
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.storyblock.StoryBlockCommander
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class CloseViewModel(
    private val pipObservable: PipObservable,
    private val storyBlockCompactStateProvider: StoryBlockCompactStateProvider,
    private val pipCommander: PipCommander,
    private val logger: PlayerLogger,
    private val errorReporter: FwErrorReporter,
    private val closeIcon: WidgetImage?,
    private val pipIcon: WidgetImage?,
    private val showFullScreenIconOnStoryBlock: Boolean,
    private val storyBlockCommander: StoryBlockCommander?,
) : ViewModel() {
    /**
     * Button modes. Only Close carries the custom close icon into the UI state; every other mode
     * carries the custom PiP icon instead.
     */
    private sealed interface State {
        object Close : State

        object PiP : State

        object StoryBlock : State

        object StoryBlockHideIcon : State

        fun toCloseUiState(
            closeIcon: WidgetImage?,
            pipIcon: WidgetImage?
        ): CloseUiState {
            return when (this) {
                is Close -> {
                    CloseUiState(
                        isCloseVisible = true,
                        customCloseIcon = closeIcon,
                        customPipIcon = null
                    )
                }

                is StoryBlock -> {
                    CloseUiState(
                        isFullScreenVisible = true,
                        customCloseIcon = null,
                        customPipIcon = pipIcon
                    )
                }

                is PiP -> {
                    CloseUiState(
                        isPipVisible = true,
                        customCloseIcon = null,
                        customPipIcon = pipIcon
                    )
                }

                is StoryBlockHideIcon -> {
                    // No visible flag is set here; hideFullScreenIcon marks the compact
                    // story-block case with the fullscreen icon turned off.
                    CloseUiState(
                        customCloseIcon = null,
                        customPipIcon = pipIcon,
                        hideFullScreenIcon = true
                    )
                }
            }
        }
    }

    /**
     * Recomputed on every read. The compact story-block check runs first, so a compact block with
     * PiP allowed still yields StoryBlock or StoryBlockHideIcon, and Close is the fallback when
     * neither holds.
     */
    private val currentState: State
        get() {
            return when {
                storyBlockCompactStateProvider.isInCompactStoryBlockView() -> {
                    if (showFullScreenIconOnStoryBlock) {
                        State.StoryBlock
                    } else {
                        State.StoryBlockHideIcon
                    }
                }

                pipObservable.isPipAllowed() -> {
                    State.PiP
                }

                else -> {
                    State.Close
                }

            }
        }

    private val isPlayingFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * No replay or buffer, so emit suspends until current collectors take the action, and an
     * action sent while nothing collects is lost.
     */
    private val _uiActionFlow = MutableSharedFlow<CloseUiAction>()
    val uiActionFlow: SharedFlow<CloseUiAction> get() = _uiActionFlow

    val uiState: CloseUiState
        get() {
            return currentState.toCloseUiState(
                closeIcon = closeIcon,
                pipIcon = pipIcon
            )
        }

    private fun onPipClicked() {
        // Requests PiP with ignorePlayingState set. On failure the error is logged to the external
        // target and PlayerError.FailedToEnterPip is reported.
        pipCommander.enterPip(
            ignorePlayingState = true,
            onFail = { error ->
                logger.e("Error entering PiP mode: $error", target = LogTarget.EXTERNAL)
                errorReporter.report(PlayerError.FailedToEnterPip)
            }
        )
    }

    private fun sendUiAction(action: CloseUiAction) {
        // Launching in viewModelScope lets click handlers call this without suspending.
        viewModelScope.launch {
            _uiActionFlow.emit(action)
        }
    }

    fun onClicked() {
        // Reads the state once so every comparison below sees the same mode. Clicks in
        // StoryBlockHideIcon are ignored.
        val state = currentState
        when {
            state == State.Close -> {
                sendUiAction(CloseUiAction.OnCloseClicked)
            }

            state == State.PiP -> {
                onPipClicked()
            }

            state == State.StoryBlockHideIcon -> {
                // do nothing
            }

            state is State.StoryBlock -> {
                sendUiAction(CloseUiAction.OnFullscreenClicked)
                // When storyBlockCommander is null, only the fullscreen action is sent.
                storyBlockCommander?.onUserPlayVideo()
            }
        }
    }

    fun onPlayingStateChanged(isPlaying: Boolean) {
        isPlayingFlow.value = isPlaying
    }
}
