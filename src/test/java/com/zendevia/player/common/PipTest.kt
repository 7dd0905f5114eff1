/*
 * Exercises the global picture-in-picture controller, commander and observable on a Robolectric
 * device whose PiP feature flag and app-op mode each test sets. The controller holds the active
 * player, its playing state and the PiP mode. The commander reads that state to refuse or enter
 * PiP and to close it. The observable reports the same state back. The tests check which error or
 * flag enterPip hands to its callbacks and which events reach the controller's flows; the SDK is
 * closed after each test.
 */
package com.zendevia.player.common

import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.os.Process
import com.zendevia.error.player.PipEnterError
import com.zendevia.player.common.internal.pip.PipController
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.pip.model.PipPlayer
import com.zendevia.sdk.SdkUnderTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Picture-in-picture as FireworkIoc and the player host reach it: PipHelper from the global scope. */
@RunWith(RobolectricTestRunner::class)
class PipTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sdk = SdkUnderTest()
    /**
     * These resolve only after the sdk field above has started the SDK, because Kotlin runs
     * property initializers in declaration order.
     */
    private val controller = global<PipController>()
    private val commander = global<PipCommander>()
    private val observable = global<PipObservable>()

    @After
    fun remove() = sdk.close()

    /**
     * userMode defaults to MODE_ALLOWED, so calling device(supportsPip = true) also undoes an
     * earlier MODE_IGNORED for this app's uid and package.
     */
    private fun device(supportsPip: Boolean, userMode: Int = AppOpsManager.MODE_ALLOWED) {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, supportsPip)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), app.packageName, userMode)
    }

    /** What enterPip answers: onEntered's "already in PiP" flag or onFail's error. */
    private fun enter(ignorePlayingState: Boolean = false): Any? {
        // Stays null unless a callback runs before enterPip returns, so a null answer means
        // neither callback was called synchronously.
        var answer: Any? = null
        commander.enterPip(ignorePlayingState, { answer = it }, { answer = it })
        return answer
    }

    @Test
    fun eachCheckRefusesPipInItsTurn() {
        // The checks come in a fixed order (feature, user op, active player, client flag, playing
        // state); each step supplies only the condition the previous refusal named, so the next
        // check in line is reached.
        device(supportsPip = false)
        assertEquals(PipEnterError.NotSupported, enter())
        device(supportsPip = true, userMode = AppOpsManager.MODE_IGNORED)
        assertEquals(PipEnterError.DisabledByUser, enter())
        device(supportsPip = true)
        assertEquals(PipEnterError.NoActivePlayer, enter())
        controller.setActivePlayer(PipPlayer("embed-1", isPipEnabledForActivePlayer = false))
        assertEquals(PipEnterError.DisabledByClient, enter())
        // A client-disabled active player also makes isPipAllowed false, not only enterPip fail.
        assertFalse(observable.isPipAllowed())

        controller.setActivePlayer(PipPlayer("embed-1", isPipEnabledForActivePlayer = true))
        assertTrue(observable.isPipAllowed())
        assertEquals(PipEnterError.NoPlayingPlayer, enter())
        controller.updatePlayerStatus(isPlaying = true, contentId = "v1")
        // Once every check passes, onEntered gets false, meaning the player was not already in
        // PiP.
        assertEquals(false, enter())
    }

    @Test
    fun enterAndCloseReachTheFlowsForTheEmbedInPip() {
        device(supportsPip = true)
        val (resumes, enters, closes) = List(3) { mutableListOf<Boolean>() }
        // Collectors start before any controller call and run on Dispatchers.Unconfined, so each
        // emission lands in its list on this thread before the next assertion.
        val jobs = listOf(
            collect(controller.getResumePlayerEventFlow(), resumes),
            collect(controller.getEnterPipEventFlow(), enters),
            collect(controller.getClosePipEventFlow(), closes),
        )
        controller.setActivePlayer(PipPlayer("embed-1", isPipEnabledForActivePlayer = true))
        controller.updatePlayerStatus(isPlaying = false, contentId = "v1")

        // FireworkIoc.enterPip ignores the playing state: the paused player is resumed first.
        assertEquals(false, enter(ignorePlayingState = true))
        assertEquals(listOf(true), resumes)
        assertEquals(listOf(true), enters)

        controller.updateIsInPipMode(true)
        // Already in PiP: enterPip answers true and emits no second enter event.
        assertEquals(true, enter(ignorePlayingState = true))
        assertEquals(1, enters.size)
        assertTrue(observable.isInPipModeStateFlow().value)
        assertTrue(observable.isInPipMode("embed-1") && !observable.isInPipMode("embed-2"))
        assertEquals("embed-1" to "v1", observable.getEmbedInstanceId() to observable.getContentId())

        // A close for an embed that is not in PiP emits nothing; a matching id or no id at all
        // emits one close event each.
        commander.closePip("embed-2")
        assertEquals(emptyList<Boolean>(), closes)
        commander.closePip("embed-1")
        commander.closePip()
        assertEquals(listOf(true, true), closes)

        // The host stopping clears the player; nothing is in PiP any more.
        controller.removeActivePlayer()
        // With no active player, closePip emits nothing, so the count stays at the earlier two.
        commander.closePip()
        assertEquals(2, closes.size)
        assertFalse(observable.isInPipMode(null))
        // The collectors run on their own CoroutineScope, so they are cancelled here to keep them
        // from outliving the test.
        jobs.forEach { it.cancel() }
    }
}
