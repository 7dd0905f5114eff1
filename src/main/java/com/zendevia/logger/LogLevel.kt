package com.zendevia.logger

/**
 * Severity of a log line, from the least to the most severe.
 */
enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    ASSERT,
}
