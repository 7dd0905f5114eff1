/*
 * Gives the ads code a log writer tagged "Ads", with an error call that takes a throwable.
 */
package com.zendevia.ads.internal.log

import com.zendevia.logger.DefaultLogWriter

internal class AdsLogger : DefaultLogWriter {
    override val tag: String = TAG

    /**
     * Forwards to the writer's own error call, passing the throwable as its named argument e; the
     * throwable may be null.
     */
    fun e(message: String, throwable: Throwable?) = e(message, e = throwable)

    companion object {
        // As a compile-time constant, the tag can be read without a logger instance.
        const val TAG = "Ads"
    }
}
