package com.zendevia.logger

/**
 * Destination of log lines registered with [Logger.registerAppender].
 */
interface LogAppender {
    /**
     * Only lines this filter accepts are passed to [appendLog].
     */
    val filter: LogFilter

    /**
     * Writes one accepted log line. [tag] is null when the writer has no tag.
     */
    fun appendLog(level: LogLevel, tag: String?, message: String, t: Throwable?)
}
