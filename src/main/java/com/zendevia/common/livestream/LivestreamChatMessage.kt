package com.zendevia.common.livestream

/**
 * A chat message as the realtime channel sends it: [timeStamp] holds the message id and
 * [abosluteTime] its time in seconds from the start of the stream; [userGroup] is the sender's
 * kind (host, moderator or viewer). Fields missing from the message are null.
 */
data class LivestreamChatMessage(
    val timeStamp: String?,
    val abosluteTime: Double?,
    val userName: String?,
    val userGroup: String?,
    val text: String?,
)
