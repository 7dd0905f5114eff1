/*
 * Log writer whose logging calls, at every level (d, e, i, v, w, wtf) and in both message forms,
 * hand off to the default implementation in DefaultLogWriter.DefaultImpls, passing this writer as
 * the receiver. Its only behaviour of its own is getTag(), which returns a fixed tag.
 */
package com.zendevia.remotelogger.internal.log;

import com.zendevia.logger.DefaultLogWriter;
import com.zendevia.logger.LogTarget;

import kotlin.jvm.functions.Function0;

public final class RemoteLogWriter implements DefaultLogWriter {
    /**
     * Lazy-message form: the text comes from function0 rather than a ready string, and the log
     * target and optional throwable pass through unchanged.
     */
    @Override
    public void d(LogTarget logTarget, Throwable th, Function0 function0) {
        DefaultLogWriter.DefaultImpls.d(this, logTarget, th, function0);
    }

    @Override
    public void e(LogTarget logTarget, Throwable th, Function0 function0) {
        DefaultLogWriter.DefaultImpls.e(this, logTarget, th, function0);
    }

    @Override
    public void i(LogTarget logTarget, Throwable th, Function0 function0) {
        DefaultLogWriter.DefaultImpls.i(this, logTarget, th, function0);
    }

    @Override
    public void v(LogTarget logTarget, Throwable th, Function0 function0) {
        DefaultLogWriter.DefaultImpls.v(this, logTarget, th, function0);
    }

    @Override
    public void w(LogTarget logTarget, Throwable th, Function0 function0) {
        DefaultLogWriter.DefaultImpls.w(this, logTarget, th, function0);
    }

    @Override
    public void wtf(LogTarget logTarget, Throwable th, Function0 function0) {
        DefaultLogWriter.DefaultImpls.wtf(this, logTarget, th, function0);
    }

    /**
     * String-message form: the same delegation as the Function0 overloads, but with the message
     * already built by the caller.
     */
    @Override
    public void d(String str, LogTarget logTarget, Throwable th) {
        DefaultLogWriter.DefaultImpls.d(this, str, logTarget, th);
    }

    /**
     * Constant tag and the only member that is not delegated, so it is what sets this writer apart
     * from the other writers built the same way.
     */
    @Override
    public String getTag() {
        return "RemoteLogger";
    }

    @Override
    public void e(String str, LogTarget logTarget, Throwable th) {
        DefaultLogWriter.DefaultImpls.e(this, str, logTarget, th);
    }

    @Override
    public void i(String str, LogTarget logTarget, Throwable th) {
        DefaultLogWriter.DefaultImpls.i(this, str, logTarget, th);
    }

    @Override
    public void v(String str, LogTarget logTarget, Throwable th) {
        DefaultLogWriter.DefaultImpls.v(this, str, logTarget, th);
    }

    @Override
    public void w(String str, LogTarget logTarget, Throwable th) {
        DefaultLogWriter.DefaultImpls.w(this, str, logTarget, th);
    }

    @Override
    public void wtf(String str, LogTarget logTarget, Throwable th) {
        DefaultLogWriter.DefaultImpls.wtf(this, str, logTarget, th);
    }
}
