/*
 * Gives replay a username repository whose flow stays null, whose destroy does nothing, and whose
 * every update reports success without keeping the name.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.widget.username.data

import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UpdateUsernameResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class UsernameRepositoryImpl : UsernameRepository {

    /**
     * It is exposed only as a read-only StateFlow, so the null can never change.
     */
    override val usernameStateFlow: StateFlow<String?> = MutableStateFlow(null)

    override fun destroy() {
        // no-op
    }

    override suspend fun updateUsername(username: String): UpdateUsernameResult = UpdateUsernameResult.Success
}
