package com.zendevia.logger

object Logger {

    private val logAppenders: MutableList<LogAppender> = mutableListOf()

    /**
     * Simple logger that forwards logs to a [LogAppender] appender with filtering for log levels
     * and targets.
     */

    fun log(level: LogLevel, tag: String?, target: LogTarget, e: Throwable?, message: () -> String) {
        // Iterating a copy keeps appenders registered during logging from disturbing this loop.
        val internalLogAppenders = logAppenders.toList()

        internalLogAppenders.filter { it.filter.isLoggable(target, level, tag, e) }
            .forEach {
                // Evaluated once per accepting appender, and never if none accepts.
                it.appendLog(level, tag, message(), e)
            }
    }

    /**
     * Registers an appender to using this logger.
     */
    fun registerAppender(appender: LogAppender) {
        logAppenders.add(appender)
    }
}
