/*
 * Outcomes of the four WebSocketClient calls, one sealed type per call, each with a Failure
 * subtype that can be matched as a whole; only ConnectionError and WebSocketFailure carry
 * WebSocketError details.
 */
package com.zendevia.network.websocket

sealed interface WebSocketConnectResult {
    object Success : WebSocketConnectResult
    /**
     * Lies outside Failure, so a check for Failure alone treats a repeated connect as not failed.
     */
    object AlreadyConnected : WebSocketConnectResult
    sealed interface Failure : WebSocketConnectResult {
        data class ConnectionError(val error: WebSocketError) : Failure
        object ConnectionTimeout : Failure
    }
}

sealed interface WebSocketDisconnectResult {
    object Success : WebSocketDisconnectResult
    sealed interface Failure : WebSocketDisconnectResult {
        object NoConnection : Failure
    }
}

sealed interface WebSocketUpdatePayloadResult {
    object Success : WebSocketUpdatePayloadResult
    sealed interface Failure : WebSocketUpdatePayloadResult {
        object NoConnection : Failure
    }
}

sealed interface WebSocketSendMessageResult {
    /** message is the server's reply. */
    data class Success(val message: WebSocketMessage) : WebSocketSendMessageResult
    sealed interface Failure : WebSocketSendMessageResult {
        object NoConnection : Failure
        object Timeout : Failure
        data class WebSocketFailure(val error: WebSocketError) : Failure
    }
}
