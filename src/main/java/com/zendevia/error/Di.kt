/*
 * Registers the error broadcasting bindings of a DI module: one ErrorBroadcaster singleton, plus
 * FwErrorReporter and FwErrorObservable providers that fetch that broadcaster by its key instead
 * of building their own.
 */
package com.zendevia.error

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.error.internal.ErrorBroadcaster

internal val errorReportingServiceScopedModule: DiModule.() -> Unit = {
    singleProvide(ErrorBroadcaster::class.java, "") { ErrorBroadcaster() }

    // Both interfaces resolve to the same ErrorBroadcaster singleton
    singleProvide(FwErrorReporter::class.java, "") {
        provide(createKey("", ErrorBroadcaster::class.java), ParametersHolder())
    }
    singleProvide(FwErrorObservable::class.java, "") {
        provide(createKey("", ErrorBroadcaster::class.java), ParametersHolder())
    }
}
