/*
 * Supplies the feature-toggle log writer, and its only behaviour of its own is the tag
 * "FeatureToggle". Every lazy and eager level method forwards to the matching static helper on
 * DefaultLogWriter.DefaultImpls and passes this as the receiver, so output rules live in those
 * shared defaults.
 */
package com.zendevia.featuretoggle.internal;

import com.zendevia.logger.DefaultLogWriter;
import com.zendevia.logger.LogTarget;

/**
 * The final class and final methods keep the forwarding fixed, so changes in behaviour belong in
 * the shared helpers or in getTag.
 */
public final class FeatureToggleLogWriter implements DefaultLogWriter {

    // All logging methods delegate to the interface's default implementations.
    @Override
    public final void d(LogTarget target, Throwable e, kotlin.jvm.functions.Function0 messageProvider) {
        // The message supplier is passed through unevaluated, and the helper decides whether to
        // invoke it.
        DefaultLogWriter.DefaultImpls.d(this, target, e, messageProvider);
    }

    /**
     * The remaining lazy overloads follow the same pattern, and each calls the helper of its own
     * level.
     */
    @Override
    public final void e(LogTarget target, Throwable e, kotlin.jvm.functions.Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.e(this, target, e, messageProvider);
    }

    @Override
    public final void i(LogTarget target, Throwable e, kotlin.jvm.functions.Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.i(this, target, e, messageProvider);
    }

    @Override
    public final void v(LogTarget target, Throwable e, kotlin.jvm.functions.Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.v(this, target, e, messageProvider);
    }

    @Override
    public final void w(LogTarget target, Throwable e, kotlin.jvm.functions.Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.w(this, target, e, messageProvider);
    }

    @Override
    public final void wtf(LogTarget target, Throwable e, kotlin.jvm.functions.Function0 messageProvider) {
        DefaultLogWriter.DefaultImpls.wtf(this, target, e, messageProvider);
    }

    /**
     * The eager forms put the ready-made message first, ahead of target and throwable, in the same
     * order the helper expects.
     */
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
        // This tag is the only difference from EnvironmentSettingsLogWriter, which returns
        // "EnvironmentSettings".
        return "FeatureToggle";
    }
}
