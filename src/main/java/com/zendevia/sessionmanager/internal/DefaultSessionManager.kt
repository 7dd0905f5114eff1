/*
 * Tracks an app-wide session identifier by observing the process lifecycle and telling registered
 * observers about each state change. On each process start it reports Created on the first launch.
 * If the 30-minute deadline set at the last stop has passed, it reports Created with a fresh
 * identifier, and otherwise it reports Resumed. Each stop moves the deadline forward and reports
 * Paused. The identifier and deadline change only inside these lifecycle callbacks.
 */
package com.zendevia.sessionmanager.internal

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.sessionmanager.SessionObserver
import com.zendevia.sessionmanager.SessionState
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

internal class DefaultSessionManager(
    private val uuidGenerator: UUIDGenerator
) : SessionManager, DefaultLifecycleObserver {

    override var session: String = uuidGenerator.generate()
        private set

    /**
     * Recomputed on every stop; the first start ignores it because the first-launch branch runs
     * instead.
     */
    private var expirationTime = getNewExpirationTime()

    private val firstLaunch: AtomicBoolean = AtomicBoolean(true)

    private val sessionObservers = mutableSetOf<SessionObserver>()

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun deregisterSessionObserver(observer: SessionObserver) {
        sessionObservers.remove(observer)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        if (firstLaunch.get()) {
            sessionObservers.forEach {
                it.onSessionStateChanged(SessionState.Created(session))
            }
            firstLaunch.set(false)
        } else if (getNow() >= expirationTime) {
            session = uuidGenerator.generate()

            sessionObservers.forEach {
                it.onSessionStateChanged(SessionState.Created(session))
            }
        } else {
            sessionObservers.forEach {
                it.onSessionStateChanged(SessionState.Resumed(session))
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        expirationTime = getNewExpirationTime()

        sessionObservers.forEach {
            it.onSessionStateChanged(SessionState.Paused(session))
        }
    }

    override fun registerSessionObserver(observer: SessionObserver) {
        sessionObservers.add(observer)
    }

    private companion object {
        private const val SESSION_EXPIRATION_DURATION_IN_MILLIS = 30 * 60 * 1000 // 30 min

        fun getNewExpirationTime(): Long {
            return getNow() + SESSION_EXPIRATION_DURATION_IN_MILLIS
        }

        fun getNow(): Long {
            return Calendar.getInstance().time.time
        }
    }
}
