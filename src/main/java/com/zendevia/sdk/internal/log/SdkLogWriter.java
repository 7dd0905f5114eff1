/*
 * Log writer that forwards every level (d, e, i, v, w, wtf), in both overload forms, to
 * DefaultLogWriter.DefaultImpls with itself as receiver. Only getTag() holds its own code,
 * returning a constant tag for entries from this writer.
 */
package com.zendevia.sdk.internal.log;

import com.zendevia.logger.DefaultLogWriter;
import com.zendevia.logger.LogTarget;

import kotlin.jvm.functions.Function0;

public final class SdkLogWriter implements DefaultLogWriter {
    /**
     * Function0 variants get their message from that function rather than a prebuilt string;
     * target and throwable flow through unchanged.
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
     * String variants pass a message that is already built and delegate exactly like their
     * Function0 counterparts.
     */
    @Override
    public void d(String str, LogTarget logTarget, Throwable th) {
        DefaultLogWriter.DefaultImpls.d(this, str, logTarget, th);
    }

    /**
     * Fixed tag and the only member with behaviour of its own; these entries are told apart from
     * other writers' entries by this value.
     */
    @Override
    public String getTag() {
        return "TorbeDex";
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
