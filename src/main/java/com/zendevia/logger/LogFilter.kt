package com.zendevia.logger

/**
 * Decides whether a [LogAppender] receives a log line. It is checked before the message is built.
 */
fun interface LogFilter {
    /**
     * Returns true if the line with these attributes should be appended. [tag] is null when the
     * writer has no tag.
     */
    fun isLoggable(target: LogTarget, level: LogLevel, tag: String?, e: Throwable?): Boolean
}
