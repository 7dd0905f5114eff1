package com.zendevia.error

/**
 * Receives the errors reported to the host app.
 */
fun interface FwErrorListener {
    fun onFwError(error: FwError)
}
