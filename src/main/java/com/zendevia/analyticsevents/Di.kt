/*
 * Registers a HostAppAnalyticsReporter under the empty qualifier, which passes each event on to
 * the bus of the scope it is created in.
 */
package com.zendevia.analyticsevents

import com.zendevia.analyticsevents.internal.BusHostAppAnalyticsReporter
import com.zendevia.bus.FwBus
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

/**
 * Binds the reporter to the FwBus of the enclosing scope.
 */
internal val hostAppAnalyticsServiceModule: DiModule.() -> Unit = {
    singleProvide(HostAppAnalyticsReporter::class.java, "") {
        // The bus is looked up by its type under the empty qualifier and with no parameters, so a
        // bus has to be registered under that same key.
        BusHostAppAnalyticsReporter(provide(createKey("", FwBus::class.java), ParametersHolder()))
    }
}
