/*
 * Declares the internal picture-in-picture contract: register or clear the active player, report
 * pip mode and playback status, ask whether pip is allowed, and collect resume, enter and close
 * events.
 */
package com.zendevia.player.common.internal.pip

import com.zendevia.player.common.pip.model.PipPlayer
import kotlinx.coroutines.flow.SharedFlow

internal interface PipController {
    fun removeActivePlayer()
    fun setActivePlayer(activePlayer: PipPlayer)
    fun updateIsInPipMode(inPipMode: Boolean)
    fun updatePlayerStatus(isPlaying: Boolean, contentId: String?)
    fun isPipAllowed(): Boolean
    fun getResumePlayerEventFlow(): SharedFlow<Boolean>
    fun getEnterPipEventFlow(): SharedFlow<Boolean>
    fun getClosePipEventFlow(): SharedFlow<Boolean>
}
