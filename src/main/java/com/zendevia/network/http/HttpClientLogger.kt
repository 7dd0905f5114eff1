package com.zendevia.network.http

/**
 * The levels an [HttpClient] logs at.
 */
interface HttpClientLogger {
    fun e(message: String, throwable: Throwable)
    fun i(message: String)
    fun v(message: String)
    fun w(message: String, throwable: Throwable)
}
