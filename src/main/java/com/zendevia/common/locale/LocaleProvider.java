package com.zendevia.common.locale;

import java.util.Locale;

/**
 * The locale the SDK shows its content in. Declared in Java so Kotlin callers can use both
 * {@code locale} and {@code getLocale()}.
 */
public interface LocaleProvider {
    Locale getLocale();
}
