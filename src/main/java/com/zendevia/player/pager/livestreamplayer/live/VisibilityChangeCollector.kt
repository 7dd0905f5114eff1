/*
 * Passes each String emitted by a flow to the fragment's handleVisibilityChanged, one value per
 * emit call.
 */
package com.zendevia.player.pager.livestreamplayer.live

import kotlinx.coroutines.flow.FlowCollector

internal class VisibilityChangeCollector(
    private val fragment: LiveFragment
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        fragment.handleVisibilityChanged(value)
    }
}
