/*
 * Remembers in memory which playable ids already reported a start event, so callers send at most
 * one start per id.
 */
package com.zendevia.player.player.state

class StartEventStateContainer {
    private val startReportedPlayables = mutableMapOf<String, Boolean>()

    fun canSendStartEvent(playableId: String): Boolean {
        return !startReportedPlayables.containsKey(playableId)
    }

    fun onStartEventReported(playableId: String) {
        if (startReportedPlayables.containsKey(playableId)) return

        startReportedPlayables[playableId] = true
    }
}
