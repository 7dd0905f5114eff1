package com.zendevia.error

/**
 * Reports an error to the registered listeners.
 */
interface FwErrorReporter {
    fun report(error: FwError)
}
