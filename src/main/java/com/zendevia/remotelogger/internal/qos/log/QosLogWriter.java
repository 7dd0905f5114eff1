/*
 * Log writer that sends every level (d, e, i, v, w, wtf), in both the Function0 and String
 * overloads, to DefaultLogWriter.DefaultImpls with itself as receiver. getTag() is its own code
 * and returns a fixed tag for these entries.
 */
package com.zendevia.remotelogger.internal.qos.log;

import com.zendevia.logger.DefaultLogWriter;
import com.zendevia.logger.LogTarget;

import kotlin.jvm.functions.Function0;

public final class QosLogWriter implements DefaultLogWriter {
    /**
     * Overloads taking a Function0 get their message text from that function; the target and
     * throwable are forwarded as given.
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
     * Overloads taking a String carry an already built message; they delegate exactly like the
     * Function0 ones.
     */
    @Override
    public void d(String str, LogTarget logTarget, Throwable th) {
        DefaultLogWriter.DefaultImpls.d(this, str, logTarget, th);
    }

    /**
     * Fixed tag; no other member holds behaviour of its own, so changing this string is the only
     * way these entries differ from the other writers' entries.
     */
    @Override
    public String getTag() {
        return "QosLogger";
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
