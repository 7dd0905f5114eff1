/*
 * Lets any class gain every LogWriter method by supplying only a tag: each method forwards to
 * Logger.log with a fixed LogLevel, the caller's target and throwable, and that tag. The lambda
 * overloads hand their lambda on unchanged, so Logger calls it once for each appender whose filter
 * accepts the entry, and never when none does.
 */
package com.zendevia.logger

/**
 * Default implementation of [LogWriter]. This will enable logging methods based on log targets (internal vs external)
 * in any log writer implementation.
 */
internal interface DefaultLogWriter : LogWriter {
    /**
     * Tag that's used for logging.
     */
    val tag: String?

    override fun v(
        target: LogTarget,
        e: Throwable?,
        message: () -> String
    ) {
        // A null tag is passed on as is, so each appender's filter and appendLog receive it
        // unchanged.
        Logger.log(LogLevel.VERBOSE, tag, target, e, message)
    }

    override fun d(
        target: LogTarget,
        e: Throwable?,
        message: () -> String
    ) {
        Logger.log(LogLevel.DEBUG, tag, target, e, message)
    }

    override fun i(
        target: LogTarget,
        e: Throwable?,
        message: () -> String
    ) {
        Logger.log(LogLevel.INFO, tag, target, e, message)
    }

    override fun w(
        target: LogTarget,
        e: Throwable?,
        message: () -> String
    ) {
        Logger.log(LogLevel.WARN, tag, target, e, message)
    }

    override fun e(
        target: LogTarget,
        e: Throwable?,
        message: () -> String
    ) {
        Logger.log(LogLevel.ERROR, tag, target, e, message)
    }

    override fun wtf(
        target: LogTarget,
        e: Throwable?,
        message: () -> String
    ) {
        // There is no separate level for wtf here: it logs at ERROR, the same as e, so filters
        // cannot tell the two apart by level.
        Logger.log(LogLevel.ERROR, tag, target, e, message)
    }

    override fun v(
        message: String,
        target: LogTarget,
        e: Throwable?,
    ) {
        // The fixed string is wrapped in a lambda to fit Logger.log, but it is already built
        // before any filter runs.
        Logger.log(LogLevel.VERBOSE, tag, target, e) { message }
    }

    override fun d(
        message: String,
        target: LogTarget,
        e: Throwable?,
    ) {
        Logger.log(LogLevel.DEBUG, tag, target, e) { message }
    }

    override fun i(
        message: String,
        target: LogTarget,
        e: Throwable?,
    ) {
        Logger.log(LogLevel.INFO, tag, target, e) { message }
    }

    override fun w(
        message: String,
        target: LogTarget,
        e: Throwable?,
    ) {
        Logger.log(LogLevel.WARN, tag, target, e) { message }
    }

    override fun e(
        message: String,
        target: LogTarget,
        e: Throwable?,
    ) {
        Logger.log(LogLevel.ERROR, tag, target, e) { message }
    }

    override fun wtf(
        message: String,
        target: LogTarget,
        exception: Throwable?,
    ) {
        Logger.log(LogLevel.ERROR, tag, target, exception) { message }
    }
}
