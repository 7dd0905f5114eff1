/*
 * Keeps one process-wide locale that starts as the JVM default at class load and is read and
 * replaced through the provider and controller interfaces.
 */
package com.zendevia.common.locale.internal;

import com.zendevia.common.locale.LocaleController;
import com.zendevia.common.locale.LocaleProvider;

import java.util.Locale;

public final class LocaleHolder implements LocaleController, LocaleProvider {

    public static final LocaleHolder INSTANCE = new LocaleHolder();

    /**
     * Static, so every instance, not just INSTANCE, sees the same value; setLocale stores its
     * argument without any check.
     */
    public static Locale locale = Locale.getDefault();

    @Override
    public final Locale getLocale() {
        return locale;
    }

    @Override
    public final void setLocale(Locale locale) {
        LocaleHolder.locale = locale;
    }
}
