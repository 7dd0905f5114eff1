package com.zendevia.error

/**
 * Where host listeners register for reported errors.
 */
interface FwErrorObservable {
    fun addListener(listener: FwErrorListener)

    fun removeListener(listener: FwErrorListener)
}
