package com.zendevia.sdk.internal.timber;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Fans each log call out to every tree in Timber.forest(), in that collection's iteration order. When
 * it holds no trees, the call logs nothing.
 */
public final class ForwardingTree extends Timber.Tree {
    @Override
    public final void d(Throwable th, String str, Object... args) {
        for (Timber.Tree logTree : Timber.forest()) {
            // Each tree gets its own shallow copy of args, so a tree that overwrites array slots
            // cannot change what later trees receive.
            logTree.d(th, str, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public final void e(Throwable th, String str, Object... args) {
        for (Timber.Tree logTree : Timber.forest()) {
            logTree.e(th, str, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public final void i(Throwable th, String str, Object... args) {
        for (Timber.Tree logTree : Timber.forest()) {
            logTree.i(th, str, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public final void v(Throwable th, String str, Object... args) {
        for (Timber.Tree logTree : Timber.forest()) {
            logTree.v(th, str, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public final void w(Throwable th, String str, Object... args) {
        for (Timber.Tree logTree : Timber.forest()) {
            logTree.w(th, str, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public final void wtf(Throwable th, String str, Object... args) {
        for (Timber.Tree logTree : Timber.forest()) {
            logTree.wtf(th, str, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // The overloads not overridden above arrive here with the message formatted and the
        // throwable's stack trace already added to it.
        for (Timber.Tree logTree : Timber.forest()) {
            logTree.log(priority, message);
        }
    }
}
