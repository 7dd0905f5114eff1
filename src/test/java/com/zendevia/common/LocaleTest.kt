package com.zendevia.common

import com.zendevia.common.locale.LocaleController
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.locale.localeModule
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class LocaleTest {
    @Test
    fun theLocaleSetThroughTheControllerIsWhatTheProviderGives() {
        val sdkScope = scope { module(localeModule) }
        val controller = sdkScope.provide(createKey("", LocaleController::class.java), ParametersHolder())!!
        val provider = sdkScope.provide(createKey("", LocaleProvider::class.java), ParametersHolder())!!
        val before = provider.locale

        controller.setLocale(Locale.JAPAN)
        try {
            assertEquals(Locale.JAPAN, provider.locale)
        } finally {
            controller.setLocale(before)
        }
    }
}
