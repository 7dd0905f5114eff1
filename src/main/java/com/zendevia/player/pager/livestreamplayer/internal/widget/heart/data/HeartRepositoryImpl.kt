/*
 * Adapts a LivestreamHeartDataSource to the domain HeartRepository. sendHeart turns each data
 * source send result into a SendHeartResult and logs it with the livestreamId. heartFlow exposes
 * the batch count of each non-null heart event.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.data

import com.zendevia.channelconn.heart.LivestreamHeartDataSource
import com.zendevia.channelconn.heart.LivestreamHeartSendResult
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.HeartRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.SendHeartResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

internal class HeartRepositoryImpl(
    private val livestreamId: String,
    private val livestreamHeartDataSource: LivestreamHeartDataSource,
    private val logger: LivestreamLogger
) : HeartRepository {

    override suspend fun sendHeart(): SendHeartResult {
        // The when is an expression with no else branch, so the four cases below must cover every
        // LivestreamHeartSendResult.
        return when (val result = livestreamHeartDataSource.sendHeart()) {
            is LivestreamHeartSendResult.Success -> {
                logger.v("$livestreamId - Heart sent")
                SendHeartResult.Success
            }

            is LivestreamHeartSendResult.Failure.TimeOut -> {
                logger.e("$livestreamId - Error sending heart - TimeOut")
                // Known failures get a fixed text reason, while UnknownError passes the data
                // source's cause through unchanged.
                SendHeartResult.Failed("TimeOut")
            }

            is LivestreamHeartSendResult.Failure.NoConnection -> {
                logger.e("$livestreamId - Error sending heart - No connection")
                SendHeartResult.Failed("No connection")
            }

            is LivestreamHeartSendResult.Failure.UnknownError -> {
                logger.e("$livestreamId - Error sending heart - Unknown error: ${result.cause}")
                SendHeartResult.Failed(result.cause)
            }
        }
    }

    /**
     * The flow is built once, at construction. Null events are dropped and each remaining event
     * becomes its batchCount, so an event with batchCount 3 emits 3.
     */
    override val heartFlow: Flow<Int> =
        livestreamHeartDataSource.heartEventFlow.filterNotNull().map { it.batchCount }
}
