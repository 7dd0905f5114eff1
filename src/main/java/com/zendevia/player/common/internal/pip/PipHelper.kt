/*
 * Tracks a single active picture-in-picture player with its playing, content and pip-mode state,
 * and turns enter and close requests into one-shot events. The host reports state through
 * setActivePlayer, updatePlayerStatus and updateIsInPipMode. enterPip checks device support, user
 * settings, the player and its playing state in that order, then emits a resume event when paused
 * and an enter event. closePip emits a close event only while pip mode is on for the matching
 * embed instance. Platform checks go through AndroidPipUtils.
 */
package com.zendevia.player.common.internal.pip

import com.zendevia.error.player.PipEnterError
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.pip.model.PipPlayer
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

@Suppress("TooManyFunctions")
internal class PipHelper(
    private val androidPipUtils: AndroidPipUtils,
) : PipController, PipCommander, PipObservable {

    /**
     * Null until setActivePlayer is called and again after removeActivePlayer; enterPip and
     * isPipAllowed treat null as having no player.
     */
    private var activePlayer: PipPlayer? = null
    private var contentId: String? = null

    private val isPlayerPlayingStateFlow = MutableStateFlow(false)
    private val isInPipModeStateFlow = MutableStateFlow(false)
    private val _resumePlayerEventFlow = SingleEventFlow<Boolean>()
    private val enterPipEventFlow = SingleEventFlow<Boolean>()
    private val closePipEventFlow = SingleEventFlow<Boolean>()

    override fun setActivePlayer(activePlayer: PipPlayer) {
        this.activePlayer = activePlayer
    }

    /**
     * Resets pip mode, player, content id and playing flag together, so a later enterPip fails
     * with NoActivePlayer until a new player is set.
     */
    override fun removeActivePlayer() {
        isInPipModeStateFlow.value = false
        activePlayer = null
        contentId = null
        isPlayerPlayingStateFlow.value = false
    }

    override fun updatePlayerStatus(isPlaying: Boolean, contentId: String?) {
        isPlayerPlayingStateFlow.value = isPlaying
        this.contentId = contentId
    }

    override fun updateIsInPipMode(inPipMode: Boolean) {
        isInPipModeStateFlow.value = inPipMode
    }

    override fun getResumePlayerEventFlow(): MutableSharedFlow<Boolean> {
        return _resumePlayerEventFlow
    }

    override fun getEnterPipEventFlow(): SharedFlow<Boolean> {
        return enterPipEventFlow
    }

    override fun getClosePipEventFlow(): SharedFlow<Boolean> {
        return closePipEventFlow
    }

    override fun enterPip(
        ignorePlayingState: Boolean,
        onEntered: ((Boolean) -> Unit)?,
        onFail: ((PipEnterError) -> Unit)?
    ) {
        // Copied to a local so the smart cast after the null check in the when holds for the later
        // property read.
        val activePlayer = activePlayer
        val isPaused = !isPlayerPlayingStateFlow.value
        // Branches are tried in order, so only the first failing check is reported; an unsupported
        // device gets NotSupported even when no player is set.
        when {
            isPipSupported().not() -> onFail?.invoke(PipEnterError.NotSupported)
            isPipAllowedInSettings().not() -> onFail?.invoke(PipEnterError.DisabledByUser)
            activePlayer == null -> onFail?.invoke(PipEnterError.NoActivePlayer)
            activePlayer.isPipEnabledForActivePlayer.not() -> onFail?.invoke(PipEnterError.DisabledByClient)
            isPaused && ignorePlayingState.not() -> onFail?.invoke(PipEnterError.NoPlayingPlayer)
            else -> {
                // Already in pip: onEntered gets true and no events are emitted; otherwise
                // onEntered gets false after the enter event.
                val isAlreadyInPip = isInPipModeStateFlow.value
                if (isAlreadyInPip) {
                    onEntered?.invoke(true)
                    return
                }

                // Reaching here while paused means ignorePlayingState was true, so a resume event
                // is emitted before the enter event.
                if (isPaused) {
                    _resumePlayerEventFlow.tryEmit(true)
                }

                enterPipEventFlow.tryEmit(true)
                onEntered?.invoke(false)
            }
        }
    }

    override fun closePip(embedInstanceId: String?) {
        // A null id closes whatever is in pip mode; a non-null id closes only when it matches the
        // active player's embed instance and pip mode is on.
        if (embedInstanceId == null && isInPipModeStateFlow.value
            || embedInstanceId != null && isInPipMode(embedInstanceId)
        ) {
            closePipEventFlow.tryEmit(true)
        }
    }

    override fun isPipAllowed(): Boolean {
        // Unlike enterPip, this ignores the playing state and whether pip mode is already on.
        return isPipSupported() && activePlayer?.isPipEnabledForActivePlayer == true && isPipAllowedInSettings()
    }

    override fun isInPipMode(embedInstanceId: String?): Boolean {
        // A null id reports the shared pip-mode flag; any other id must equal the active player's
        // embedInstanceId, so with no active player a non-null id reports false.
        return if (embedInstanceId != null && embedInstanceId != activePlayer?.embedInstanceId) {
            false
        } else {
            isInPipModeStateFlow.value
        }
    }

    override fun getEmbedInstanceId(): String? = activePlayer?.embedInstanceId

    override fun isInPipModeStateFlow(): StateFlow<Boolean> {
        return isInPipModeStateFlow
    }

    override fun getContentId(): String? {
        return contentId
    }

    /**
     * Overwrites the content id otherwise set by updatePlayerStatus, leaving the playing flag
     * unchanged.
     */
    fun setContentId(contentId: String?) {
        this.contentId = contentId
    }

    private fun isPipAllowedInSettings(): Boolean {
        return androidPipUtils.isPipAllowedInSettings()
    }

    private fun isPipSupported(): Boolean {
        return androidPipUtils.isPipSupported()
    }

}
