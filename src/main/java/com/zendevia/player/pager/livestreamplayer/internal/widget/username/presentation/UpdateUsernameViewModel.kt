/*
 * Keeps the UI state for a username update entry and its edit dialog in one StateFlow that the
 * view observes. Two collectors started at construction feed it: one copies the repository's
 * username into the dialog state, the other reacts to picture-in-picture changes. The click and
 * text callbacks change only dialog fields, while saving runs the update use case in
 * viewModelScope and maps each result onto the state. Every change goes through
 * MutableStateFlow.update, so each writer modifies the latest copy instead of overwriting
 * another's change.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.usecase.UpdateUsernameUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class UpdateUsernameViewModel(
    private val usernameRepository: UsernameRepository,
    private val updateUsernameUseCase: UpdateUsernameUseCase,
    private val pipObservable: PipObservable
) : ViewModel() {

    /**
     * Only this class writes this flow; the view reads the same instance through the read-only
     * uiStatesFlow.
     */
    private val _uiStatesFlow = MutableStateFlow(UiState())
    val uiStatesFlow: StateFlow<UiState> = _uiStatesFlow

    init {
        viewModelScope.launch {
            // Each emitted username is written into dialogState.currentUsername; the collection
            // runs for as long as viewModelScope lives.
            usernameRepository.usernameStateFlow.collectLatest { username ->
                _uiStatesFlow.update { state ->
                    state.copy(
                        dialogState = state.dialogState.copy(
                            currentUsername = username
                        )
                    )
                }
            }
        }
        // Hide the dialog whenever the player enters picture-in-picture mode
        viewModelScope.launch {
            pipObservable.isInPipModeStateFlow()
                .collectLatest { isPipMode ->
                    if (isPipMode) {
                        // Only entering picture-in-picture changes state; leaving it does not
                        // reopen the dialog, so the user has to press update again.
                        _uiStatesFlow.update { state ->
                            state.copy(
                                dialogState = state.dialogState.copy(
                                    isVisible = false
                                )
                            )
                        }
                    }
                }
        }
    }

    fun onUpdateClicked() {
        // Reopening the dialog clears any earlier server error and disables save until text is
        // entered again.
        _uiStatesFlow.update { state ->
            state.copy(
                dialogState = state.dialogState.copy(
                    isVisible = true,
                    isSaveEnabled = false,
                    errorMessage = null
                )
            )
        }
    }

    fun onUsernameTextChanged(text: String) {
        // Save is enabled only for non-blank text, so "  " gives false and "a " gives true; the
        // save handler relies on this to treat an empty-username result as impossible.
        _uiStatesFlow.update { state ->
            state.copy(
                dialogState = state.dialogState.copy(
                    isSaveEnabled = text.isNotBlank()
                )
            )
        }
    }

    fun onDialogCancelClicked() {
        _uiStatesFlow.update { state ->
            state.copy(
                dialogState = state.dialogState.copy(
                    isVisible = false
                )
            )
        }
    }

    fun onDialogSaveClicked(newUsername: String) {
        viewModelScope.launch {
            val result = updateUsernameUseCase(newUsername)
            when (result) {
                // On success the update entry is hidden as well as the dialog, so this state
                // offers no way to start another edit.
                UpdateUsernameUseCase.Result.Success -> {
                    _uiStatesFlow.update { state ->
                        state.copy(
                            isUpdateVisible = false,
                            dialogState = state.dialogState.copy(
                                isVisible = false
                            )
                        )
                    }
                }
                is UpdateUsernameUseCase.Result.Failed.ServerError -> {
                    // A server error leaves the dialog open and shows the message, which stays
                    // until onUpdateClicked resets errorMessage to null.
                    _uiStatesFlow.update { state ->
                        state.copy(
                            dialogState = state.dialogState.copy(
                                errorMessage = result.errorMessage
                            )
                        )
                    }
                }
                // error throws IllegalStateException inside the launched coroutine instead of
                // producing any UI state.
                UpdateUsernameUseCase.Result.Failed.EmptyUsernameError -> {
                    error(
                        "Empty username should not happen, " +
                                "cause the save button will remain disabled if input is blank"
                    )
                }
            }
        }
    }

    /**
     * The update entry starts visible, while the dialog starts hidden with no username until the
     * repository emits one.
     */
    data class UiState(
        val isUpdateVisible: Boolean = true,
        val dialogState: DialogState = DialogState()
    ) {
        data class DialogState(
            val isVisible: Boolean = false,
            val currentUsername: String? = null,
            val isSaveEnabled: Boolean = false,
            val errorMessage: String? = null
        )
    }
}
