/*
 * Provides the logger used by authentication code, with the fixed tag "Authentication". Every
 * level method, in both the lazy-message and string-message forms, forwards unchanged to the
 * shared default implementation in DefaultLogWriter.DefaultImpls. It passes this writer along with
 * the arguments, so that implementation can act on this instance. The class holds no state, so one
 * instance can be shared freely.
 */
package com.zendevia.authentication.internal.log;

import com.zendevia.logger.DefaultLogWriter;
import com.zendevia.logger.LogTarget;

import kotlin.jvm.functions.Function0;

public final class AuthenticationLogWriter implements DefaultLogWriter {
    @Override
    public final void d(LogTarget target, Throwable e, Function0 message) {
        // The Function0 overloads take the message as a function rather than a ready string, and
        // pass that function on without calling it.
        DefaultLogWriter.DefaultImpls.d(this, target, e, message);
    }

    @Override
    public final void e(LogTarget target, Throwable e, Function0 message) {
        DefaultLogWriter.DefaultImpls.e(this, target, e, message);
    }

    @Override
    public final void i(LogTarget target, Throwable e, Function0 message) {
        DefaultLogWriter.DefaultImpls.i(this, target, e, message);
    }

    @Override
    public final void v(LogTarget target, Throwable e, Function0 message) {
        DefaultLogWriter.DefaultImpls.v(this, target, e, message);
    }

    @Override
    public final void w(LogTarget target, Throwable e, Function0 message) {
        DefaultLogWriter.DefaultImpls.w(this, target, e, message);
    }

    @Override
    public final void wtf(LogTarget target, Throwable e, Function0 message) {
        DefaultLogWriter.DefaultImpls.wtf(this, target, e, message);
    }

    @Override
    public final void d(String message, LogTarget target, Throwable e) {
        // The String overloads take the message first and the target and throwable after it, and
        // keep that order when forwarding.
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
        // This constant is the only value this writer adds over the shared default behavior.
        return "Authentication";
    }
}
