/*
 * Log writer whose d, e, i, v, w and wtf calls, in both overload forms, delegate to
 * DefaultLogWriter.DefaultImpls and pass this instance as the receiver. Its single piece of its
 * own code is getTag(), which names the HTTP client as the source.
 */
package com.zendevia.sdk.internal;

import com.zendevia.logger.DefaultLogWriter;
import com.zendevia.logger.LogTarget;

import kotlin.jvm.functions.Function0;

public final class HttpClientLogWriter implements DefaultLogWriter {
    /**
     * Function0 overloads take the message as a function that yields it; the target and throwable
     * are passed along unchanged.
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
     * String overloads receive the finished message and forward it the same way as the Function0
     * forms.
     */
    @Override
    public void d(String str, LogTarget logTarget, Throwable th) {
        DefaultLogWriter.DefaultImpls.d(this, str, logTarget, th);
    }

    /**
     * Constant tag and the one member not delegated; editing it changes how HTTP client entries
     * are labelled.
     */
    @Override
    public String getTag() {
        return "Network:HttpClient";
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
