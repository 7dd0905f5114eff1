/*
 * Log writer for the story block feature that adds nothing of its own except its tag. Each level,
 * d, e, i, v, w and wtf, has two overloads, one taking the message as a Function0 supplier and one
 * taking a ready String. Every overload forwards its arguments unchanged to the matching
 * DefaultLogWriter.DefaultImpls method, passing this writer as the receiver.
 */
package com.zendevia.storyblock.internal.log;

import com.zendevia.logger.DefaultLogWriter;
import com.zendevia.logger.LogTarget;

import kotlin.jvm.functions.Function0;

public final class StoryBlockLogWriter implements DefaultLogWriter {
    @Override
    public final void d(LogTarget logTarget, Throwable throwable, Function0 message) {
        DefaultLogWriter.DefaultImpls.d(this, logTarget, throwable, message);
    }

    @Override
    public final void e(LogTarget logTarget, Throwable throwable, Function0 message) {
        DefaultLogWriter.DefaultImpls.e(this, logTarget, throwable, message);
    }

    @Override
    public final void i(LogTarget logTarget, Throwable throwable, Function0 message) {
        DefaultLogWriter.DefaultImpls.i(this, logTarget, throwable, message);
    }

    @Override
    public final void v(LogTarget logTarget, Throwable throwable, Function0 message) {
        DefaultLogWriter.DefaultImpls.v(this, logTarget, throwable, message);
    }

    @Override
    public final void w(LogTarget logTarget, Throwable throwable, Function0 message) {
        DefaultLogWriter.DefaultImpls.w(this, logTarget, throwable, message);
    }

    @Override
    public final void wtf(LogTarget logTarget, Throwable throwable, Function0 message) {
        DefaultLogWriter.DefaultImpls.wtf(this, logTarget, throwable, message);
    }

    @Override
    public final void d(String message, LogTarget logTarget, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.d(this, message, logTarget, throwable);
    }

    @Override
    public final void e(String message, LogTarget logTarget, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.e(this, message, logTarget, throwable);
    }

    @Override
    public final void i(String message, LogTarget logTarget, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.i(this, message, logTarget, throwable);
    }

    @Override
    public final void v(String message, LogTarget logTarget, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.v(this, message, logTarget, throwable);
    }

    @Override
    public final void w(String message, LogTarget logTarget, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.w(this, message, logTarget, throwable);
    }

    @Override
    public final void wtf(String message, LogTarget logTarget, Throwable throwable) {
        DefaultLogWriter.DefaultImpls.wtf(this, message, logTarget, throwable);
    }

    @Override
    public final String getTag() {
        return "StoryBlock";
    }
}
