/*
 * Renders each LiveUiState emitted by a flow through the fragment's renderUiState, reading
 * fragment.binding at the time of each emit.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiState
import kotlinx.coroutines.flow.FlowCollector

internal class UiStateCollector(
    private val fragment: LiveFragment
) : FlowCollector<LiveUiState> {
    override suspend fun emit(value: LiveUiState) {
        fragment.renderUiState(fragment.binding, value)
    }
}
