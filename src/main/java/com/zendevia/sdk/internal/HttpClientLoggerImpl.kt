/*
 * Adapts the HTTP client's logger interface to the config provider's log writer. Info and verbose
 * messages pass straight through, while errors and warnings are sent with their throwable and
 * marked for the internal log target.
 */
package com.zendevia.sdk.internal

import com.zendevia.logger.LogTarget
import com.zendevia.network.http.HttpClientLogger

internal class HttpClientLoggerImpl(private val configProvider: DefaultHttpClientConfigProvider) : HttpClientLogger {
    override fun e(message: String, throwable: Throwable) {
        configProvider.logWriter.e(
            message,
            LogTarget.INTERNAL,
            throwable
        )
    }

    override fun i(message: String) {
        configProvider.logWriter.i(message)
    }

    override fun v(message: String) {
        configProvider.logWriter.v(message)
    }

    override fun w(message: String, throwable: Throwable) {
        configProvider.logWriter.w(
            message,
            LogTarget.INTERNAL,
            throwable
        )
    }
}
