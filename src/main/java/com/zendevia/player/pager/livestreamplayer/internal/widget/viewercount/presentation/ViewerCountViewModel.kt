/*
 * Holds the viewer-count UI state, starting from the provider's locale, and feeds it from the
 * repository. Two coroutines in viewModelScope collect the count flow and the enabled flow
 * separately, and each copies only its own field, so the view sees one combined StateFlow. Both
 * coroutines stop when the view model is cleared.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.domain.ViewerCountRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ViewerCountViewModel(
    localeProvider: LocaleProvider,
    private val viewerCountRepository: ViewerCountRepository
) : ViewModel() {
    internal val _uiState: MutableStateFlow<ViewerCountUiState> = MutableStateFlow(
        ViewerCountUiState(localeProvider.getLocale())
    )
    internal val uiState: StateFlow<ViewerCountUiState>
        get() = _uiState

    init {
        viewModelScope.launch {
            viewerCountRepository.viewerCountFlow.collectLatest { viewerCount ->
                _uiState.update {
                    it.copy(viewerCount = viewerCount)
                }
            }
        }
        viewModelScope.launch {
            viewerCountRepository.viewerCountEnabledFlow.collectLatest { isViewerCountEnabled ->
                _uiState.update {
                    it.copy(isViewerCountVisible = isViewerCountEnabled)
                }
            }
        }
    }
}
