package com.zendevia.sessionmanager

import com.zendevia.sessionmanager.internal.DefaultSessionManager
import com.zendevia.sessionmanager.internal.UUIDGenerator

object SessionManagerFactory {
    /**
     * Each call builds a new manager that observes the process lifecycle, so it must be called on
     * the main thread.
     */
    fun create(): SessionManager {
        return DefaultSessionManager(UUIDGenerator())
    }
}
