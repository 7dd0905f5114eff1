/*
 * Log writer for the video feed whose every logging method passes its arguments, together with
 * itself as the first argument, to the matching DefaultLogWriter.DefaultImpls method. The only
 * value it supplies itself is the tag from getTag. There are two overload groups per level (d, e,
 * i, v, w, wtf): one takes the message as a Function0, the other as a String.
 */
package com.zendevia.videofeed.internal.log;

import com.zendevia.logger.DefaultLogWriter;
import com.zendevia.logger.LogTarget;

import kotlin.jvm.functions.Function0;

public final class VideoFeedLogWriter implements DefaultLogWriter {
    /**
     * Function0 overloads: the message arrives as a function rather than a built String, and how
     * it is called is left to DefaultImpls.
     */
    @Override
    public final void d(LogTarget target, Throwable throwable, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.d(this, target, throwable, messageProvider);
    }

    @Override
    public final void e(LogTarget target, Throwable throwable, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.e(this, target, throwable, messageProvider);
    }

    @Override
    public final void i(LogTarget target, Throwable throwable, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.i(this, target, throwable, messageProvider);
    }

    @Override
    public final void v(LogTarget target, Throwable throwable, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.v(this, target, throwable, messageProvider);
    }

    @Override
    public final void w(LogTarget target, Throwable throwable, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.w(this, target, throwable, messageProvider);
    }

    @Override
    public final void wtf(LogTarget target, Throwable throwable, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.wtf(this, target, throwable, messageProvider);
    }

    /**
     * String overloads: the argument order differs from the Function0 group, with the message
     * first.
     */
    @Override
    public final void d(String message, LogTarget target, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.d(this, message, target, throwable);
    }

    @Override
    public final void e(String message, LogTarget target, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.e(this, message, target, throwable);
    }

    @Override
    public final void i(String message, LogTarget target, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.i(this, message, target, throwable);
    }

    @Override
    public final void v(String message, LogTarget target, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.v(this, message, target, throwable);
    }

    @Override
    public final void w(String message, LogTarget target, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.w(this, message, target, throwable);
    }

    @Override
    public final void wtf(String message, LogTarget target, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.wtf(this, message, target, throwable);
    }

    /**
     * Fixed tag, the one value this class defines instead of passing to DefaultImpls.
     */
    @Override
    public final String getTag() {
        return "VideoFeedView";
    }
}
