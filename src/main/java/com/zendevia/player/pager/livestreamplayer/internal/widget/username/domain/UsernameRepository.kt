package com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain

import kotlinx.coroutines.flow.i0

internal interface UsernameRepository {
    /**
     * Returns Success, or Failed with a text cause, for the requested username.
     */
    suspend fun updateUsername(username: String): UpdateUsernameResult

    val usernameStateFlow: i0<String>

    fun destroy()
}
