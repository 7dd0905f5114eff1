package com.zendevia.sdk

/**
 * Severity of a log line handed to the host's [FwLogAppender].
 */
enum class FwLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
}
