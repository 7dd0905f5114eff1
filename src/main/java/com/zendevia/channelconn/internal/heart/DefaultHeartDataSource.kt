package com.zendevia.channelconn.internal.heart

import com.zendevia.channelconn.heart.LivestreamHeartDataSource
import com.zendevia.channelconn.heart.LivestreamHeartEvent
import com.zendevia.channelconn.heart.LivestreamHeartSendResult
import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.internal.ChannelSender
import com.zendevia.channelconn.internal.ErrorResponse
import com.zendevia.channelconn.internal.NoConnectionResponse
import com.zendevia.channelconn.internal.OkResponse
import com.zendevia.channelconn.internal.ResponseTimeOut
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Concrete implementation of [LivestreamHeartDataSource] that reacts to the
 * batches of the heart events, and sends hearts to the server.
 */
internal class DefaultHeartDataSource(
    dependencies: ChannelConnectionDependencies,
    private val connection: ChannelSender
) : LivestreamHeartDataSource {

    /**
     * Flow of [LivestreamHeartEvent]s.
     * Mapped from internal [ChannelMessage] events by [HeartBatchFilter].
     */
    override val heartEventFlow: Flow<LivestreamHeartEvent> = dependencies.eventFlow.let { eventFlow ->
        object : Flow<LivestreamHeartEvent> {
            // Each collect subscribes to eventFlow afresh with a new filter wrapping that
            // collector, so no state is shared between collectors.
            override suspend fun collect(collector: FlowCollector<LivestreamHeartEvent>) {
                eventFlow.collect(HeartBatchFilter(collector, this@DefaultHeartDataSource))
            }
        }
    }

    /**
     * Sends a heart event to the server.
     *
     * @return a [LivestreamHeartSendResult] representing the result of the send operation.
     */
    override suspend fun sendHeart(): LivestreamHeartSendResult {
        // A heart is sent with an empty payload and null as the third argument.
        return connection.send(ChannelMessage("heart", emptyMap(), null)).let {
            // Since this when is used as an expression it must be exhaustive; these four arms
            // cover every response without an else.
            when (it) {
                is OkResponse -> LivestreamHeartSendResult.Success
                is NoConnectionResponse -> LivestreamHeartSendResult.Failure.NoConnection
                is ResponseTimeOut -> LivestreamHeartSendResult.Failure.TimeOut
                is ErrorResponse -> LivestreamHeartSendResult.Failure.UnknownError(
                    throwable = it.reason
                )
            }
        }
    }

    /**
     * HeartBatchFilter checks this list first, then matches each type itself.
     */
    companion object {
        /**
         * List of event types related to heart batches.
         */
        internal val HEART_BATCH_TYPES = listOf(
            "heart_batch"
        )
    }
}
