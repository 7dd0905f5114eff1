/*
 * Result of a username update: Success, or Failed carrying a cause string.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain

/**
 * Outcome of a username update.
 */
internal sealed interface UpdateUsernameResult {
    object Success : UpdateUsernameResult
    data class Failed(val cause: String) : UpdateUsernameResult
}
