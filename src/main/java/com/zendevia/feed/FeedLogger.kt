/*
 * A feed log writer whose tag appends any feature tags with colons: FeedLogger("a", "b") logs as
 * "Feed:a:b", and FeedLogger() logs as "Feed".
 */
package com.zendevia.feed

import com.zendevia.logger.DefaultLogWriter
import com.zendevia.logger.LogTarget

internal class FeedLogger(vararg featureTag: String): DefaultLogWriter {
    override val tag: String = if (featureTag.isEmpty()) TAG else "$TAG:${featureTag.joinToString(":")}"

    companion object {
        private const val TAG = "Feed"
    }
}
