package com.zendevia.sdk.internal.timber;

import java.util.Arrays;

/**
 * Fans each log call out to every tree in Forest.trees, in that collection's iteration order. When
 * it holds no trees, the call logs nothing.
 */
public final class ForwardingTree extends LogTree {
    @Override
    public final void debug(Throwable th, String str, Object... args) {
        for (LogTree logTree : Forest.trees) {
            // Each tree gets its own shallow copy of args, so a tree that overwrites array slots
            // cannot change what later trees receive.
            logTree.debug(th, str, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public final void error(Throwable th, String str, Object... args) {
        for (LogTree logTree : Forest.trees) {
            logTree.error(th, str, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public final void info(Throwable th, String str, Object... args) {
        for (LogTree logTree : Forest.trees) {
            logTree.info(th, str, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public final void verbose(Throwable th, String str, Object... args) {
        for (LogTree logTree : Forest.trees) {
            logTree.verbose(th, str, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public final void warn(Throwable th, String str, Object... args) {
        for (LogTree logTree : Forest.trees) {
            logTree.warn(th, str, Arrays.copyOf(args, args.length));
        }
    }

    @Override
    public final void wtf(Throwable th, String str, Object... args) {
        for (LogTree logTree : Forest.trees) {
            logTree.wtf(th, str, Arrays.copyOf(args, args.length));
        }
    }
}
