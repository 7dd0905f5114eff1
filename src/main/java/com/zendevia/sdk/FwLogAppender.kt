package com.zendevia.sdk

/**
 * The host app's sink for the SDK's log lines meant for it, set with
 * [TorbeDexConfig.Builder.logAppender].
 */
interface FwLogAppender {
    fun appendLog(level: FwLogLevel, tag: String?, message: String, throwable: Throwable?)
}
