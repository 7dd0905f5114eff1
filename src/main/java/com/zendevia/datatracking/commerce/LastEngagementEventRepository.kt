package com.zendevia.datatracking.commerce

/**
 * Keeps when the viewer last engaged and with which channel and video, so a later purchase can be
 * attributed to them.
 */
interface LastEngagementEventRepository {
    suspend fun getLastChannelId(): String

    suspend fun getLastEngagementEventMillis(): Long

    suspend fun getLastVideoId(): String

    suspend fun saveLastChannelId(channelId: String)

    suspend fun saveLastEngagementEventMillis(millis: Long)

    suspend fun saveLastVideoId(videoId: String)
}
