/*
 * Checks that errors passed to FwErrorReporter reach listeners added on FwErrorObservable, both
 * resolved from one scope built with errorReportingServiceScopedModule; a listener gets only the
 * errors reported while it is attached.
 */
package com.zendevia.error

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.error.livestream.LivestreamError
import com.zendevia.error.sdk.SdkLevelError
import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorReportingTest {
    @Test
    fun reportedErrorsReachTheListenerUntilItIsRemoved() {
        val viewScope = scope { module(errorReportingServiceScopedModule) }
        // The empty name matches the module's unnamed definitions; the result is nullable, hence
        // the !!.
        val observable = viewScope.provide(createKey("", FwErrorObservable::class.java), ParametersHolder())!!
        val reporter = viewScope.provide(createKey("", FwErrorReporter::class.java), ParametersHolder())!!
        val received = mutableListOf<FwError>()
        val listener = FwErrorListener { received += it }

        observable.addListener(listener)
        reporter.report(LivestreamError.EngineFailed)
        observable.removeListener(listener)
        reporter.report(SdkLevelError.SdkNotInitialized)

        // Only EngineFailed arrives: SdkNotInitialized was reported after the listener was
        // removed.
        assertEquals(listOf<FwError>(LivestreamError.EngineFailed), received)
    }
}
