/*
 * Log writer for data tracking that takes all of its logging behavior from DefaultLogWriter's
 * default bodies and supplies only the tag "DataTracking". Each level (d, e, i, v, w, wtf) has two
 * overloads: one builds the message lazily from a Function0 and one takes a ready String. Every
 * override forwards to the matching static method in DefaultImpls, passing this as the receiver.
 */
package com.zendevia.datatracking.internal.log;

import com.zendevia.logger.DefaultLogWriter;
import com.zendevia.logger.LogTarget;

import kotlin.jvm.functions.Function0;

public final class DataTrackingLogWriter implements DefaultLogWriter {
    @Override
    public final void d(LogTarget target, Throwable e, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.d(this, target, e, messageProvider);
    }

    @Override
    public final void e(LogTarget target, Throwable e, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.e(this, target, e, messageProvider);
    }

    @Override
    public final void i(LogTarget target, Throwable e, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.i(this, target, e, messageProvider);
    }

    @Override
    public final void v(LogTarget target, Throwable e, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.v(this, target, e, messageProvider);
    }

    @Override
    public final void w(LogTarget target, Throwable e, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.w(this, target, e, messageProvider);
    }

    @Override
    public final void wtf(LogTarget target, Throwable e, Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.wtf(this, target, e, messageProvider);
    }

    @Override
    public final void d(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.d(this, message, target, e);
    }

    @Override
    public final void e(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.e(this, message, target, e);
    }

    @Override
    public final void i(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.i(this, message, target, e);
    }

    @Override
    public final void v(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.v(this, message, target, e);
    }

    @Override
    public final void w(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.w(this, message, target, e);
    }

    @Override
    public final void wtf(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.wtf(this, message, target, e);
    }

    @Override
    public final String getTag() {
        return "DataTracking";
    }
}
