package com.zendevia.common.livestream

/**
 * A moderator's action on a chat message: deleting it, or restoring it with its content. Fields
 * missing from the channel message are null.
 */
sealed interface LivestreamMessageModerator {
    data class ChatDeleteMessage(val id: String?) : LivestreamMessageModerator

    data class ChatUnDeleteMessage(
        val id: String?,
        val abosluteTime: Double?,
        val userName: String?,
        val userGroup: String?,
        val text: String?,
    ) : LivestreamMessageModerator
}
