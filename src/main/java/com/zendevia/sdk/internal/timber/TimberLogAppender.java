/*
 * Routes SDK log entries into Timber: each entry's tag is joined to its message and sent through
 * Timber.asTree() at the priority matching its level, and a filter is exposed that returns false
 * for every entry.
 */
package com.zendevia.sdk.internal.timber;

import com.zendevia.logger.LogAppender;
import com.zendevia.logger.LogFilter;
import com.zendevia.logger.LogLevel;

import timber.log.Timber;

public final class TimberLogAppender implements LogAppender {

    @Override
    public void appendLog(LogLevel logLevel, String tag, String msg, Throwable throwable) {
        // For example, tag "Net" and message "timeout" become "Net -> timeout".
        String fullMessage = tag + " -> " + msg;
        // A level with no case below logs nothing.
        switch (logLevel) {
            case VERBOSE:
                Timber.asTree().v(throwable, fullMessage);
                break;
            case DEBUG:
                Timber.asTree().d(throwable, fullMessage);
                break;
            case INFO:
                Timber.asTree().i(throwable, fullMessage);
                break;
            case WARN:
                Timber.asTree().w(throwable, fullMessage);
                break;
            case ERROR:
                Timber.asTree().e(throwable, fullMessage);
                break;
            case ASSERT:
                Timber.asTree().wtf(throwable, fullMessage);
                break;
        }
    }

    /**
     * Returns false whatever the target, level, message or throwable.
     */
    public final LogFilter filter = (logTarget, logLevel, msg, throwable) -> false;

    @Override
    public LogFilter getFilter() {
        return filter;
    }
}
