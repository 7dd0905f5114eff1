/*
 * Turns four flags about a play/pause control into the values needed to draw it. toPlayUiState
 * combines them into a PlayButtonUiState: visibility of the button and of the whole widget, alpha,
 * content description, drawable and tint. The private helpers pick pause resources while playing
 * and play resources otherwise. When no custom icon is given they fall back to the bundled
 * drawables and a white tint.
 */
package com.zendevia.player.common.widget.playpause

import android.graphics.Color
import com.zendevia.common.widget.WidgetImage
import com.zendevia.player.common.R

internal data class PlayButtonState(
    val isPlayButtonVisible: Boolean,
    val isPlaying: Boolean,
    val isFrozen: Boolean,
    val isTalkbackOn: Boolean
) {
    /**
     * The description names the action a tap would take, so playing yields the pause label.
     */
    private fun getButtonContentDescription() = if (isPlaying) {
        R.string.fw_player_common__talkback_playback_pause_btn
    } else {
        R.string.fw_player_common__talkback_playback_play_btn
    }

    private fun getButtonDrawable(
        playIcon: WidgetImage?,
        pauseIcon: WidgetImage?
    ): Int {
        return if (isPlaying) {
            // A null pauseIcon falls back to the bundled pause drawable, and the same holds for
            // playIcon below.
            pauseIcon?.drawableRes ?: R.drawable.fw_player_common__button_pause
        } else {
            playIcon?.drawableRes ?: R.drawable.fw_player_common__button_play
        }
    }

    private fun getButtonTintColor(
        playIcon: WidgetImage?,
        pauseIcon: WidgetImage?
    ): Int {
        // The elvis after the whole if covers both branches, so a missing icon or missing tint
        // gives Color.WHITE.
        return if (isPlaying) {
            pauseIcon?.tintColor
        } else {
            playIcon?.tintColor
        } ?: Color.WHITE
    }

    fun toPlayUiState(
        playIcon: WidgetImage?,
        pauseIcon: WidgetImage?
    ): PlayButtonUiState {
        // Example: playing with talkback off gives a hidden button at alpha 1, while the widget
        // stays visible only if isPlayButtonVisible is set and the widget is not frozen.
        return PlayButtonUiState(
            // show button always if video is not playing, otherwise
            // show always when talkback is on, otherwise hide the button
            isButtonVisible = !isPlaying || isTalkbackOn,
            isWidgetVisible = if (isPlayButtonVisible && !isFrozen) {
                true
            } else {
                // show view whenever talkback is on and not frozen
                isTalkbackOn && !isFrozen
            },
            buttonAlpha = if (isTalkbackOn) {
                ALPHA_ON_TALKBACK
            } else {
                ALPHA_ON_DEFAULT
            },
            contentDescriptionResource = getButtonContentDescription(),
            buttonDrawable = getButtonDrawable(playIcon, pauseIcon),
            buttonTint = getButtonTintColor(playIcon, pauseIcon)
        )
    }

    companion object {
        private const val ALPHA_ON_TALKBACK = 0.5f
        private const val ALPHA_ON_DEFAULT = 1f
    }
}
