/*
 * A play/pause toggle widget that mirrors player state and passes taps on to a playback
 * controller. init must be called before use. It binds DI to the view lifecycle, sets visibility
 * from a scope-bound flag, keeps the optional story block commander and registers the view as a
 * state listener. After that, each player event swaps the icon and accessibility label to match
 * whether the player is playing.
 */
package com.zendevia.player.common.widget.playpause

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonViewPlayPauseBinding
import com.zendevia.player.common.storyblock.StoryBlockCommander
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.controller.PlayerPlaybackController

class PlayPauseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), StateListener, PlayPauseController, ViewScopeComponent {
    override val view: View = this
    override val scope: DiScope = EmptyScope()

    /**
     * Inflated with attachToParent set to true, so the button layout becomes this FrameLayout's
     * child during construction.
     */
    private val binding = FwPlayerCommonViewPlayPauseBinding.inflate(LayoutInflater.from(context), this, true)

    // Resolved lazily from the DI scope; fails if no value is bound
    private val isPlayPauseButtonVisible: Boolean by SynchronizedLazyImpl({
        val key = createKey("PLAY_PAUSE_BUTTON_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType)
        scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type " + Boolean::class.javaObjectType)
    }, null)
    private var storyBlockCommander: StoryBlockCommander? = null

    override fun init(playbackController: PlayerPlaybackController, storyBlockCommander: StoryBlockCommander?) {
        bindDiToViewLifecycle()
        // The lazy flag is first read here, after bindDiToViewLifecycle has run. GONE takes the
        // view out of layout entirely instead of only hiding it.
        visibility = if (isPlayPauseButtonVisible) VISIBLE else GONE
        this.storyBlockCommander = storyBlockCommander
        setPlaybackController(playbackController)
    }

    private fun setPlaybackController(playerPlaybackController: PlayerPlaybackController) {
        playerPlaybackController.addPlayerStateListener(this)
        // This replaces any earlier click listener. A tap first toggles playback and then, only if
        // a commander was given to init, reports a user play.
        setOnClickListener {
            playerPlaybackController.playPause()
            storyBlockCommander?.onUserPlayVideo()
        }
    }

    /**
     * Only player.isPlaying decides the result, and playerState and playable are not read. The
     * button shows the action a tap would take: while playing it shows the pause icon and pause
     * label, otherwise the play ones.
     */
    override fun onPlayerEvent(playerState: PlayerState, playable: Playable, player: Player) {
        val isPlaying = player.isPlaying
        val drawableResId: Int

        if (isPlaying) {
            binding.btnPlayPause.contentDescription = context.getString(R.string.fw_player_common__talkback_playback_pause_btn)
            drawableResId = R.drawable.fw_player_common__ic_pause
        } else {
            binding.btnPlayPause.contentDescription = context.getString(R.string.fw_player_common__talkback_playback_play_btn)
            drawableResId = R.drawable.fw_player_common__ic_play
        }
        binding.btnPlayPause.setImageResource(drawableResId)
    }
}
