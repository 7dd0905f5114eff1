/*
 * Implements the default log writer, overriding only its tag with one fixed constant.
 */
package com.zendevia.feed.websocket

import com.zendevia.logger.DefaultLogWriter

internal class FeedWebSocketLogger : DefaultLogWriter {

    override val tag: String = TAG

    companion object {
        private const val TAG = "Feed:WebSocket"
    }
}
