/*
 * Checks how the session follows process foreground and background events. A SessionManager from
 * SessionManagerFactory reports each state change to a registered observer, while the test drives
 * the process lifecycle by hand. A stop and start within the timeout keeps the same session.
 * Forcing expirationTime into the past before the next start makes that start create a new one.
 */
package com.zendevia.sessionmanager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {
    /**
     * Cast to LifecycleRegistry so the test can post ON_START and ON_STOP itself.
     */
    private val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry

    @Test
    fun sessionIsKeptInAShortBackgroundAndRenewedAfterItsTimeout() {
        val manager = SessionManagerFactory.create()
        val states = mutableListOf<SessionState>()
        manager.registerSessionObserver(object : SessionObserver {
            override fun onSessionStateChanged(state: SessionState) {
                states.add(state)
            }
        })
        val first = manager.session

        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertEquals(
            listOf(SessionState.Created(first), SessionState.Paused(first), SessionState.Resumed(first)),
            states
        )

        // Back in the background, then its 30 minutes pass.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // Sets the private deadline to 1 ms ago instead of waiting, so the next start finds the
        // session expired.
        manager.javaClass.getDeclaredField("expirationTime").apply { isAccessible = true }
            .setLong(manager, System.currentTimeMillis() - 1)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)

        val renewed = manager.session
        assertNotEquals(first, renewed)
        // The new session announces itself as Created, not as Resumed.
        assertEquals(SessionState.Created(renewed), states.last())
    }
}
