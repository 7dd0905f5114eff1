package com.zendevia.player.player

import android.view.SurfaceView

/**
 * The light player that plays previews in feeds on a plain [SurfaceView].
 */
interface LightPlayer : BasicPlayer {
    fun setDisplay(display: SurfaceView)
}
