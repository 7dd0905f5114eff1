package com.zendevia.logger

/**
 * Audience of a log line: [INTERNAL] for SDK developers, [EXTERNAL] for the host app and [REMOTE]
 * for the remote logging backend. Each [LogAppender] picks its targets through its [LogFilter].
 */
enum class LogTarget {
    INTERNAL,
    EXTERNAL,
    REMOTE,
}
