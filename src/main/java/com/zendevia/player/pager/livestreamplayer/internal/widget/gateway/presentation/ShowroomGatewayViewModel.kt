/*
 * Drives a password gate for one showroom id inside one embed instance and exposes its state as a
 * UiState flow. The starting state comes from the repository's unlocked check and the current PiP
 * mode. Two collectors then keep it in sync: one switches to Unlocked once the repository reports
 * the id, and the other refreshes the PiP flag while the gate is still locked. onEnterClicked
 * checks the input, shows Checking, and turns the repository's unlock result into a state.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.domain.ShowroomGatewayRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.domain.model.ShowroomGatewayUnlockResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ShowroomGatewayViewModel(
    private val embedInstanceId: String,
    private val id: String,
    private val repository: ShowroomGatewayRepository,
    private val pipObservable: PipObservable
) : ViewModel() {

    private val _uiState = MutableStateFlow<UiState>(
        if (repository.isUnlocked(id)) UiState.Unlocked(wasUnlockedBefore = true)
        else UiState.Locked(pipObservable.isInPipMode(embedInstanceId))
    )
    val uiState: StateFlow<UiState> = _uiState

    init {
        viewModelScope.launch {
            repository.unlockedIdsStateFlow.collectLatest { unlockedIds ->
                if (id in unlockedIds) {
                    _uiState.value = UiState.Unlocked(wasUnlockedBefore = true)
                }
            }
        }

        viewModelScope.launch {
            pipObservable.isInPipModeStateFlow().collectLatest { isPip ->
                // Only PiP changes of this embed instance are relevant
                if (pipObservable.getEmbedInstanceId() != embedInstanceId) return@collectLatest

                // Every state except Unlocked, including Checking and both errors, becomes Locked
                // with the new PiP flag, while Unlocked is kept as is.
                _uiState.update {
                    when (it) {
                        UiState.Checking,
                        UiState.Error.UnknownError,
                        UiState.Error.WrongPassword,
                        is UiState.Locked -> UiState.Locked(isPip)

                        is UiState.Unlocked -> it
                    }
                }
            }
        }
    }

    fun onEnterClicked(password: String) {
        // An empty password is rejected here as WrongPassword, and the repository is never called.
        if (!validatePassword(password)) {
            _uiState.value = UiState.Error.WrongPassword
            return
        }
        // Checking is set before the launch so the UI shows progress while unlockGateway suspends.
        _uiState.value = UiState.Checking
        viewModelScope.launch {
            _uiState.value = when (repository.unlockGateway(id, password)) {
                ShowroomGatewayUnlockResult.Unlocked -> {
                    // The value false marks an unlock that just happened here, unlike the true
                    // used when the repository already knew the id.
                    UiState.Unlocked(wasUnlockedBefore = false)
                }

                ShowroomGatewayUnlockResult.Error.WrongPassword -> {
                    UiState.Error.WrongPassword
                }

                is ShowroomGatewayUnlockResult.Error.UnknownError -> {
                    UiState.Error.UnknownError
                }
            }
        }
    }

    private fun validatePassword(password: String): Boolean {
        // Only the length is checked, so a password of a single space passes.
        return password.length > 0
    }

    internal sealed interface UiState {
        data class Locked(val isPip: Boolean) : UiState
        data class Unlocked(val wasUnlockedBefore: Boolean) : UiState
        sealed interface Error : UiState {
            object WrongPassword : Error
            object UnknownError : Error
        }

        object Checking : UiState
    }
}
