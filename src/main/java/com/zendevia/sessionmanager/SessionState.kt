/*
 * Session lifecycle events delivered to observers, each carrying the identifier of the current
 * session.
 */
package com.zendevia.sessionmanager

sealed interface SessionState {
    val sessionId: String

    data class Created(override val sessionId: String): SessionState
    data class Resumed(override val sessionId: String): SessionState
    data class Paused(override val sessionId: String): SessionState
}
