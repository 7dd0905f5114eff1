package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain

import kotlinx.coroutines.flow.Flow

/**
 * Sends this viewer's hearts; [heartFlow] gives the number of hearts in each batch from others.
 */
internal interface HeartRepository {
    suspend fun sendHeart(): SendHeartResult

    val heartFlow: Flow<Int>
}
