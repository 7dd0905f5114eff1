/*
 * Receives LiveUiAction values from a flow and hands each one to LiveFragment.handleUiAction, in
 * the order they are emitted.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiAction
import kotlinx.coroutines.flow.FlowCollector

internal class UiActionCollector(
    private val fragment: LiveFragment
) : FlowCollector<LiveUiAction> {
    override suspend fun emit(value: LiveUiAction) {
        fragment.handleUiAction(value)
    }
}
