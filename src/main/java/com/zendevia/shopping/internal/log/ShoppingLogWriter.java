/*
 * Routes Shopping log calls at six levels (d, e, i, v, w, wtf) to the shared default
 * implementations in DefaultLogWriter.DefaultImpls, passing itself as the receiver. Each level
 * comes in two forms. One takes a Function0 that produces the message, the other takes a ready
 * String, and both forward their target and throwable unchanged. getTag supplies the fixed tag
 * "Shopping", which is the only value this class adds of its own.
 */
package com.zendevia.shopping.internal.log;

import com.zendevia.logger.DefaultLogWriter;
import com.zendevia.logger.LogTarget;

import kotlin.jvm.functions.Function0;

/**
 * Implements both DefaultLogWriter and ShoppingLogger, so one instance can be handed to code
 * expecting either type.
 */
public final class ShoppingLogWriter implements DefaultLogWriter, ShoppingLogger {

    @Override
    public final void d(LogTarget target, Throwable e, Function0 message) {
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
        return "Shopping";
    }
}
