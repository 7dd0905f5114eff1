/*
 * Base frame layout for a player view that classifies its placement as auto-play, minimized, full
 * screen or default. The state is recomputed on every size change and whenever the attached player
 * reports that playback started. Each result goes to the subclass hook even if it is unchanged.
 * initPlayer attaches the player and subscribes this view to its events, and the state seen at the
 * first playback start is kept as the initial state.
 */
package com.zendevia.player.player.layout

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zendevia.android.exoplayer2.ui.PlayerView
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.player.Player
import com.zendevia.player.player.layout.VideoPlayerLayoutState.AUTO_PLAY
import com.zendevia.player.player.layout.VideoPlayerLayoutState.DEFAULT
import com.zendevia.player.player.layout.VideoPlayerLayoutState.FULL_SCREEN
import com.zendevia.player.player.layout.VideoPlayerLayoutState.MINIMIZED

abstract class FwPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PlaybackEventObserver {

    var player: Player? = null
    abstract val exoPlayerView: PlayerView

    var initialVideoPlayerLayoutState: VideoPlayerLayoutState? = null
        private set
    var videoPlayerLayoutState: VideoPlayerLayoutState = DEFAULT
        private set

    abstract fun onPlayerLayoutStateReevaluated(state: VideoPlayerLayoutState)

    internal fun initPlayer(player: Player) {
        player.apply {
            registerObserver(this@FwPlayerView)
            this@FwPlayerView.player = this
        }
    }

    public override fun onSizeChanged(
        width: Int,
        height: Int,
        oldWidth: Int,
        oldHeight: Int
    ) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        revaluatePlayerLayoutState(width, height, oldWidth, oldHeight)
    }

    override fun onPlayerEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.OnPlayingChanged -> {
                if (!event.isPlaying) return
                revaluatePlayerLayoutState()

                // Set only once, at the first playback start; later starts leave it unchanged.
                if (initialVideoPlayerLayoutState == null) {
                    initialVideoPlayerLayoutState = videoPlayerLayoutState
                }
            }
            else -> {}
        }
    }

    /**
     * Playback events call this with all sizes zero, so the shrink check never fires from there.
     */
    private fun revaluatePlayerLayoutState(
        width: Int = 0,
        height: Int = 0,
        oldWidth: Int = 0,
        oldHeight: Int = 0
    ) {
        val state = detectPlayerLayoutState(width, height, oldWidth, oldHeight)
        onPlayerLayoutStateReevaluated(state)

        if (videoPlayerLayoutState == state) return
        videoPlayerLayoutState = state
    }

    private fun detectPlayerLayoutState(
        width: Int = 0,
        height: Int = 0,
        oldWidth: Int = 0,
        oldHeight: Int = 0
    ): VideoPlayerLayoutState {
        // Auto-play outranks all other states, including picture-in-picture.
        if (isAutoPlay()) return AUTO_PLAY
        // Both sides must shrink: 1080x608 to 540x304 counts, but a width-only drop does not.
        val isShrinking = width < oldWidth && height < oldHeight
        return when {
            isInPipMode() -> MINIMIZED
            isShrinking -> DEFAULT
            isFullScreenWidth() -> FULL_SCREEN
            else -> DEFAULT
        }
    }

    private fun isInPipMode(): Boolean {
        // The view's context must be an Activity, otherwise this cast throws.
        return (context as Activity).isInPictureInPictureMode
    }

    private fun isFullScreenWidth(): Boolean {
        val activity = context as Activity
        // Full screen means the view is exactly as wide as the window's decor view.
        return activity.window.decorView.width == this.width
    }

    private fun isAutoPlay(): Boolean {
        return player?.isAutoPlay ?: false
    }
}
