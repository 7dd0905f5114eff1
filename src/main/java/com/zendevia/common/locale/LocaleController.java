package com.zendevia.common.locale;

import java.util.Locale;

/**
 * Sets the locale that {@link LocaleProvider} gives.
 */
public interface LocaleController {
    void setLocale(Locale locale);
}
