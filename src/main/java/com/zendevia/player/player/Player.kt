/*
 * Declares the full player contract by combining basic playback, volume, seek, repeat-mode and
 * subtitle control with subtitle, transition and video-size observers, and adds attaching a view
 * for output.
 */
package com.zendevia.player.player

import com.zendevia.player.player.commander.PlayerRepeatModeCommander
import com.zendevia.player.player.commander.PlayerSubtitleCommander
import com.zendevia.player.player.controller.PlayerSeekController
import com.zendevia.player.player.controller.PlayerVolumeController
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.observable.PlayerSubtitleObservable
import com.zendevia.player.player.observable.PlayerTransitionObservable
import com.zendevia.player.player.observable.PlayerVideoSizeChangedObservable

interface Player : BasicPlayer, PlayerVolumeController, PlayerSeekController, PlayerRepeatModeCommander,
    PlayerSubtitleCommander, PlayerSubtitleObservable, PlayerTransitionObservable,
    PlayerVideoSizeChangedObservable {

    /**
     * Attaches output to the given view and takes a callback; the factory passes an empty lambda.
     */
    fun setDisplay(display: FwPlayerView, callback: () -> Unit)
}
