package com.zendevia.channelconn.heart

import kotlinx.coroutines.flow.Flow

interface LivestreamHeartDataSource {
    /** Hearts of all viewers, batched by the server. */
    val heartEventFlow: Flow<LivestreamHeartEvent>

    suspend fun sendHeart(): LivestreamHeartSendResult
}

/** [batchCount] hearts sent since the previous batch. */
data class LivestreamHeartEvent(val batchCount: Int)

sealed interface LivestreamHeartSendResult {
    object Success : LivestreamHeartSendResult

    sealed interface Failure : LivestreamHeartSendResult {
        object NoConnection : Failure
        object TimeOut : Failure

        /** [throwable] is the server's reason, also read as [cause]. */
        data class UnknownError(val throwable: String) : Failure {
            val cause: String
                get() = throwable
        }
    }
}
