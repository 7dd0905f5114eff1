/*
 * Builds a PlayButtonViewModel from the DI module, taking its visibility flag from a qualified
 * Boolean binding and its play and pause icons from the module's PlayerUiOption.
 */
package com.zendevia.player.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevia.common.player.PlayerUiOption
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.playpause.PlayButtonViewModel

internal class PlayButtonViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val thisModule: DiModule
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val playerUiOption: PlayerUiOption =
            thisModule.provide(createKey("", PlayerUiOption::class.java), ParametersHolder())
        // A PlayButtonViewModel comes back whatever modelClass asks for, so the unchecked cast
        // holds only when this factory serves that class.
        @Suppress("UNCHECKED_CAST")
        return PlayButtonViewModel(
            isPlayButtonVisible = thisModule.provide(
                createKey("PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType),
                ParametersHolder()
            ),
            playIcon = playerUiOption.playbackButtonOption.playIcon,
            pauseIcon = playerUiOption.playbackButtonOption.pauseIcon,
        ) as T
    }
}
