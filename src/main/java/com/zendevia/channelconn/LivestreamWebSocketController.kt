package com.zendevia.channelconn

/**
 * Opens and closes the realtime channel of one livestream; every data source of the livestream
 * reads from the channel this controller joins.
 */
interface LivestreamWebSocketController {
    /** Joins the channel, or reports Success when it is joined already. */
    suspend fun connect(): LivestreamWebSocketConnectResult

    /** Leaves the channel. */
    fun disconnect(): LivestreamWebSocketDisconnectResult
}

sealed interface LivestreamWebSocketConnectResult {
    object Success : LivestreamWebSocketConnectResult

    sealed interface Failure : LivestreamWebSocketConnectResult {
        /** The server refused the join; [cause] is its reason. */
        data class ConnectionRejected(val cause: String?) : Failure
        object ConnectionTimeout : Failure
        /** The socket could not be opened. */
        object NoConnectionError : Failure
        object UnknownConnectionError : Failure
    }
}

sealed interface LivestreamWebSocketDisconnectResult {
    object Success : LivestreamWebSocketDisconnectResult

    sealed interface Failure : LivestreamWebSocketDisconnectResult {
        object NoConnection : Failure
    }
}
