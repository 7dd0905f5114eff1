package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.HeartRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.usecase.SendHeartUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** A tap sends a heart; [heartsFlow] gives the size of each heart batch of the viewers, to fly. */
internal class HeartViewModel(
    private val sendHeartUseCase: SendHeartUseCase,
    heartRepository: HeartRepository,
) : ViewModel() {

    val heartsFlow: Flow<Int> = heartRepository.heartFlow

    fun onHeartClick() {
        viewModelScope.launch { sendHeartUseCase() }
    }
}
