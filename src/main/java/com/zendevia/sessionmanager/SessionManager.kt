package com.zendevia.sessionmanager

/**
 * Keeps the id of the current app session and tells observers when it is created, resumed or
 * paused.
 */
interface SessionManager {
    /**
     * Id of the current session.
     */
    val session: String

    fun registerSessionObserver(observer: SessionObserver)

    fun deregisterSessionObserver(observer: SessionObserver)
}
