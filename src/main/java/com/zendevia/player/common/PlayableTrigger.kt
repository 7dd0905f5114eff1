package com.zendevia.player.common

import android.os.Looper

/**
 * A job bound to a position of a playable: when playback reaches [triggerPositionInMillis], the
 * player hands [payload] to [triggerJob] on [looper]. A [oneTimeTrigger] runs only once.
 */
interface PlayableTrigger {
    val payload: String
    val looper: Looper
    val triggerPositionInMillis: Long
    val oneTimeTrigger: Boolean

    fun triggerJob(payload: String)
}
