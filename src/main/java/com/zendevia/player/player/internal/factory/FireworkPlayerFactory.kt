/*
 * Builds a configured ExoPlayer, wraps it in DefaultExoPlayer and wires it to a view, returning it
 * as the module's Player. getExoPlayer runs the private builder, creates the wrapper, attaches the
 * display, hands the raw ExoPlayer to the view and sets a repeat mode derived from the auto-play
 * flag.
 */
package com.zendevia.player.player.internal.factory

import android.content.Context
import com.zendevia.android.exoplayer2.C
import com.zendevia.android.exoplayer2.DefaultLoadControl
import com.zendevia.android.exoplayer2.DefaultRenderersFactory
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.android.exoplayer2.audio.AudioAttributes
import com.zendevia.android.exoplayer2.source.DefaultMediaSourceFactory
import com.zendevia.android.exoplayer2.trackselection.DefaultTrackSelector
import com.zendevia.android.exoplayer2.upstream.DataSource
import com.zendevia.android.exoplayer2.util.EventLogger
import com.zendevia.player.PlayerConfigProvider
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.player.Player
import com.zendevia.player.player.ProgressUpdateLooper
import com.zendevia.player.player.internal.exo.DefaultExoPlayer
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.state.StartEventStateContainer

internal object FireworkPlayerFactory {

    /**
     * Uses a default load control and track selector, media audio attributes for movie content, a
     * media source factory reading through the given data source factory, and renderers with
     * decoder fallback and extension renderers on; handleAudioFocus goes to setAudioAttributes.
     */
    private fun exoPlayerBuilder(
        context: Context,
        datasourceFactory: DataSource.Factory,
        handleAudioFocus: Boolean = true
    ): ExoPlayer.Builder {
        val loadControl = DefaultLoadControl()
        val trackSelector = DefaultTrackSelector(context)
        val audioAttributes = AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        val mediaSourceFactory = DefaultMediaSourceFactory(datasourceFactory)
        val renderersFactory = DefaultRenderersFactory(context.applicationContext)
            .setEnableDecoderFallback(true).setExtensionRendererMode(
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
            )
        return ExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setRenderersFactory(renderersFactory)
            .setMediaSourceFactory(mediaSourceFactory)
            .setAudioAttributes(audioAttributes, handleAudioFocus)
    }

    /**
     * Maps the flag inversely: true gives RepeatMode.NONE, false gives RepeatMode.ONE, so a player
     * without auto-play on completion loops its current item.
     */
    private fun getRepeatMode(autoPlayOnComplete: Boolean): RepeatMode {
        return if (autoPlayOnComplete) {
            RepeatMode.NONE
        } else {
            RepeatMode.ONE
        }
    }

    fun getExoPlayer(
        context: Context,
        display: FwPlayerView,
        autoPlayOnComplete: Boolean,
        datasourceFactory: DataSource.Factory,
        handleAudioFocus: Boolean,
        startEventStateContainer: StartEventStateContainer,
        progressUpdateLooper: ProgressUpdateLooper,
        playerConfigProvider: PlayerConfigProvider,
    ): Player {

        val exoPlayer = exoPlayerBuilder(context, datasourceFactory, handleAudioFocus).build()
        // The wrapper gets an EventLogger only when the config reports debug; otherwise it gets
        // null.
        val player = DefaultExoPlayer(
            exoPlayer,
            if (playerConfigProvider.isDebug) EventLogger() else null,
            startEventStateContainer,
            progressUpdateLooper
        )
        player.setDisplay(display) { }
        // The view's embedded player view is given the raw ExoPlayer, not the wrapper, so
        // rendering is bound directly to it.
        display.exoPlayerView.player = exoPlayer
        player.setRepeatMode(getRepeatMode(autoPlayOnComplete))

        return player
    }
}
