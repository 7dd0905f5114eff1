/*
 * Holds the more-options visibility in a StateFlow that starts at false. Callers push changes and
 * can read the current value or observe the flow.
 */
package com.zendevia.player.common.widget.more

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class MoreOptionsViewHelper {

    private val _isMorOptionsVisibleFlow = MutableStateFlow(false)
    val isMorOptionsVisibleFlow: StateFlow<Boolean> = _isMorOptionsVisibleFlow

    fun isVisible(): Boolean {
        return isMorOptionsVisibleFlow.value
    }

    fun onMoreOptionsVisibilityChanged(isVisible: Boolean) {
        // Setting the value it already holds emits nothing new, because StateFlow skips equal
        // values.
        _isMorOptionsVisibleFlow.value = isVisible
    }
}
