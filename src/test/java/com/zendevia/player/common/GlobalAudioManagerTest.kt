/*
 * Checks how the global audio manager lets only one embed be heard at a time. Each
 * AudioStateObservable stands for one embed id and reports its mute state. Unmuting one embed
 * mutes the others, and the manager holds audio focus while an embed is heard and abandons it once
 * all are muted. The main looper is idled after each construction and before each read so posted
 * updates have landed. A focus loss from outside mutes every embed, and an embed in
 * picture-in-picture keeps its sound while a later embed starts muted.
 */
package com.zendevia.player.common

import android.media.AudioManager
import android.os.Looper
import com.zendevia.player.common.internal.pip.PipController
import com.zendevia.player.common.pip.model.PipPlayer
import com.zendevia.sdk.SdkUnderTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Audio arbitration between embeds: the manager as FireworkIoc's basic module binds it, one
 * AudioStateObservable per embed as playerOrchestratorScopedModule and StoryBlockModuleInitializer bind them.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalAudioManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sdk = SdkUnderTest()
    private val audio = shadowOf(app.getSystemService(AudioManager::class.java))
    private val manager = sdk.get<GlobalAudioManager>()

    @After
    fun remove() = sdk.close()

    /**
     * Idles the main looper so whatever the new observable posted on creation has run before the
     * next step.
     */
    private fun embed(id: String, muted: Boolean = true) =
        AudioStateObservable(muteOnLaunch = muted, globalAudioManager = manager, embedInstanceId = id)
            .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun mutedStates(vararg embeds: AudioStateObservable): List<Boolean> {
        shadowOf(Looper.getMainLooper()).idle()
        return embeds.map { it.isMuted }
    }

    @Test
    fun oneEmbedIsHeardAtATimeAndHoldsTheAudioFocus() {
        // No focus is requested before any embed wants sound.
        assertNull(audio.lastAudioFocusRequest)
        val a = embed("embed-a", muted = false)
        assertNotNull(audio.lastAudioFocusRequest)
        val b = embed("embed-b", muted = false)
        // b, created unmuted after a, leaves a muted.
        assertEquals(listOf(true, false), mutedStates(a, b))
        a.toggleMute()
        assertEquals(listOf(false, true), mutedStates(a, b))
        // Moving the sound from one embed to another keeps the focus, so nothing is abandoned.
        assertNull(audio.lastAbandonedAudioFocusRequest)

        a.mute()
        assertEquals(listOf(true, true), mutedStates(a, b))
        // With no embed heard, the focus is given up.
        assertNotNull(audio.lastAbandonedAudioFocusRequest)

        // Another app taking the focus mutes every embed.
        b.unMute()
        assertEquals(listOf(true, false), mutedStates(a, b))
        // The loss is delivered through the listener of the last focus request.
        audio.lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertEquals(listOf(true, true), mutedStates(a, b))
    }

    @Test
    fun whileAnEmbedIsInPipAnotherStartsMuted() {
        // The PipController is set up before either embed exists, with embed-pip as the active
        // player and in picture-in-picture mode.
        global<PipController>().apply {
            setActivePlayer(PipPlayer("embed-pip", isPipEnabledForActivePlayer = true))
            updateIsInPipMode(true)
        }
        val pip = embed("embed-pip", muted = false)
        val other = embed("embed-other", muted = false)

        // The pip embed keeps its sound even though the other embed was created later and asked to
        // be unmuted.
        assertEquals(listOf(false, true), mutedStates(pip, other))
    }
}
