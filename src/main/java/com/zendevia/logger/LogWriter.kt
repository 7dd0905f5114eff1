package com.zendevia.logger

/**
 * Common interface for utilities that want to write to logs
 */
interface LogWriter {
    /**
     * Writes a message to the logger with [LogLevel.VERBOSE]
     */
    @Suppress("UNUSED_PARAMETER")
    fun v(
        target: LogTarget = LogTarget.INTERNAL,
        e: Throwable? = null,
        message: () -> String
    )

    /**
     * Writes a message to the logger with [LogLevel.DEBUG]
     */
    @Suppress("UNUSED_PARAMETER")
    fun d(
        target: LogTarget = LogTarget.INTERNAL,
        e: Throwable? = null,
        message: () -> String
    )

    /**
     * Writes a message to the logger with [LogLevel.INFO]
     */
    @Suppress("UNUSED_PARAMETER")
    fun i(
        target: LogTarget = LogTarget.INTERNAL,
        e: Throwable? = null,
        message: () -> String
    )

    /**
     * Writes a message to the logger with [LogLevel.WARN]
     */
    @Suppress("UNUSED_PARAMETER")
    fun w(
        target: LogTarget = LogTarget.INTERNAL,
        e: Throwable? = null,
        message: () -> String
    )

    /**
     * Writes a message to the logger with [LogLevel.ERROR]
     */
    @Suppress("UNUSED_PARAMETER")
    fun e(
        target: LogTarget = LogTarget.INTERNAL,
        e: Throwable? = null,
        message: () -> String
    )

    /**
     * Log an exception that should never happen.
     */
    @Suppress("UNUSED_PARAMETER")
    fun wtf(
        target: LogTarget = LogTarget.INTERNAL,
        e: Throwable? = null,
        message: () -> String
    )

    /**
     * Writes a message to the logger with [LogLevel.VERBOSE]
     */
    @Suppress("UNUSED_PARAMETER")
    fun v(
        message: String,
        target: LogTarget = LogTarget.INTERNAL,
        e: Throwable? = null,
    )

    /**
     * Writes a message to the logger with [LogLevel.DEBUG]
     */
    @Suppress("UNUSED_PARAMETER")
    fun d(
        message: String,
        target: LogTarget = LogTarget.INTERNAL,
        e: Throwable? = null,
    )

    /**
     * Writes a message to the logger with [LogLevel.INFO]
     */
    @Suppress("UNUSED_PARAMETER")
    fun i(
        message: String,
        target: LogTarget = LogTarget.INTERNAL,
        e: Throwable? = null,
    )

    /**
     * Writes a message to the logger with [LogLevel.WARN]
     */
    @Suppress("UNUSED_PARAMETER")
    fun w(
        message: String,
        target: LogTarget = LogTarget.INTERNAL,
        e: Throwable? = null,
    )

    /**
     * Writes a message to the logger with [LogLevel.ERROR]
     */
    @Suppress("UNUSED_PARAMETER")
    fun e(
        message: String,
        target: LogTarget = LogTarget.INTERNAL,
        e: Throwable? = null,
    )

    /**
     * Log an exception that should never happen.
     */
    fun wtf(
        message: String,
        target: LogTarget = LogTarget.INTERNAL,
        exception: Throwable? = null,
    )
}
