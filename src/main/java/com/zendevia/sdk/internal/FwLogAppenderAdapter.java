/*
 * Bridges the internal logging API to the host app's FwLogAppender. Each internal LogLevel is
 * mapped to an FwLogLevel and the call is forwarded, while the filter limits which entries are
 * meant to reach the host.
 */
package com.zendevia.sdk.internal;

import com.zendevia.logger.LogAppender;
import com.zendevia.logger.LogFilter;
import com.zendevia.logger.LogLevel;
import com.zendevia.logger.LogTarget;
import com.zendevia.sdk.FwLogAppender;
import com.zendevia.sdk.FwLogLevel;

public final class FwLogAppenderAdapter implements LogAppender {

    /**
     * Host-supplied appender that receives the forwarded calls.
     */
    public final FwLogAppender appender;
    public final LogFilter filter;

    public FwLogAppenderAdapter(FwLogAppender appender) {
        this.appender = appender;
        // Only logs aimed at external targets reach the host app's appender
        this.filter = (target, level, message, throwable) -> target == LogTarget.EXTERNAL;
    }

    /**
     * Tag, message and throwable are forwarded untouched; only the level is translated.
     */
    @Override
    public void appendLog(LogLevel level, String tag, String message, Throwable throwable) {
        appender.appendLog(mapLevel(level), tag, message, throwable);
    }

    private FwLogLevel mapLevel(LogLevel logLevel) {
        switch (logLevel) {
            case VERBOSE:
                return FwLogLevel.VERBOSE;
            case DEBUG:
                return FwLogLevel.DEBUG;
            case INFO:
                return FwLogLevel.INFO;
            case WARN:
                return FwLogLevel.WARN;
            // ASSERT and ERROR both map to FwLogLevel.ERROR, so the host side cannot tell them
            // apart.
            case ASSERT:
            case ERROR:
                return FwLogLevel.ERROR;
            // Reached only if LogLevel has a value not listed above.
            default: throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    @Override
    public LogFilter getFilter() {
        return filter;
    }
}
