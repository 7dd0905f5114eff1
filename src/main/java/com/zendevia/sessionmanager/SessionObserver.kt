package com.zendevia.sessionmanager

/**
 * Receives session changes from a [SessionManager].
 */
interface SessionObserver {
    fun onSessionStateChanged(state: SessionState)
}
