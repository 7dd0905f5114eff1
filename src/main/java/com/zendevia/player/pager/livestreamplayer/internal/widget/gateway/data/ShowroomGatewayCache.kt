/*
 * Holds unlocked ids in memory as a StateFlow list that observers can collect and lookups read
 * directly.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

internal class ShowroomGatewayCache {

    private val _cacheStateFlow = MutableStateFlow<List<String>>(emptyList())

    val cacheStateFlow: StateFlow<List<String>>
        get() = _cacheStateFlow

    fun isUnlocked(id: String): Boolean {
        return _cacheStateFlow.value.contains(id)
    }

    fun storeUnlocked(id: String) {
        // Appends even if the id is already present, so duplicates can occur.
        _cacheStateFlow.update { currentIds ->
            currentIds + id
        }
    }
}
