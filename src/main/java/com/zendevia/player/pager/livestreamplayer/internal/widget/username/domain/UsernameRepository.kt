/*
 * Updates the username, exposes the current one as a nullable StateFlow, and offers destroy.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain

import kotlinx.coroutines.flow.StateFlow

internal interface UsernameRepository {
    suspend fun updateUsername(username: String): UpdateUsernameResult

    val usernameStateFlow: StateFlow<String?>

    fun destroy()
}
