/*
 * Exception carrying an int code and a timestamp, which can be rebuilt from a Bundle through the
 * public h factory. The Bundle constructor reads the message, code and time under keys made by
 * n0.p0 and recreates the cause with c. The cause is built again from its class name and message
 * by reflection, and when that fails a RemoteException with the same message is used instead.
 */
package com.google.android.exoplayer2;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.n0;

public class b3 extends Exception implements h {
    private static final String c = n0.p0(0);
    private static final String d = n0.p0(1);
    private static final String e = n0.p0(2);
    private static final String f = n0.p0(3);
    private static final String g = n0.p0(4);
    public static final h.a<b3> h = b3::new;

    public final int a_4;
    public final long b;

    /**
     * Missing keys fall back to a code of 1000 and to the elapsed realtime at the moment of
     * decoding, not at the moment the exception first happened.
     */
    protected b3(Bundle bundle) {
        this(
                bundle.getString(e),
                c(bundle),
                bundle.getInt(c, 1000),
                bundle.getLong(d, SystemClock.elapsedRealtime()));
    }

    protected b3(String message, Throwable cause, int code, long timestampMs) {
        super(message, cause);
        this.a_4 = code;
        this.b = timestampMs;
    }

    /**
     * Needs a public constructor that takes one String; getConstructor throws otherwise, and c
     * catches that.
     */
    private static Throwable b(Class<?> clazz, String message) throws Exception {
        return (Throwable) clazz.getConstructor(String.class).newInstance(message);
    }

    /**
     * Returns null when no class name is stored; otherwise the named Throwable class if it can be
     * loaded and built, else a RemoteException.
     */
    private static Throwable c(Bundle bundle) {
        String causeClassName = bundle.getString(f);
        String causeMessage = bundle.getString(g);
        Throwable cause = null;
        if (!TextUtils.isEmpty(causeClassName)) {
            try {
                Class<Throwable> throwableClass = Throwable.class;
                Class<?> cls = Class.forName(causeClassName, true, b3.class.getClassLoader());
                // A class that is not a Throwable leaves cause null, so the code goes on to the
                // RemoteException fallback.
                if (throwableClass.isAssignableFrom(cls)) {
                    cause = b(cls, causeMessage);
                }
                if (cause != null) {
                    return cause;
                }
            } catch (Throwable ignored) {
            }
            // Fall back to a RemoteException when the cause class cannot be recreated.
            cause = a(causeMessage);
        }
        return cause;
    }

    private static RemoteException a(String message) {
        return new RemoteException(message);
    }
}
