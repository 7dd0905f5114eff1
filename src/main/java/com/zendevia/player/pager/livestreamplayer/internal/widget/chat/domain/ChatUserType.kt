/*
 * Maps a sender-type key to a user type.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

internal enum class ChatUserType(val key: String) {
    HOST("host"),
    MODERATOR("Moderator"),
    VIEWER("viewer"),
    UNKNOWN("");

    companion object {
        /**
         * Keys match ignoring case, so "moderator" gives MODERATOR, and any key with no match
         * gives UNKNOWN.
         */
        fun from(key: String): ChatUserType {
            return ChatUserType.entries.firstOrNull { it.key.equals(key, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
