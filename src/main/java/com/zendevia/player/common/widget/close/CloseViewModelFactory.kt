/*
 * Builds CloseViewModel by pulling each dependency out of the DI module. Most come by an
 * unqualified key with an empty ParametersHolder, the two custom icons come from the resolved
 * PlayerUiOption, and the fullscreen-icon flag comes by a named qualifier.
 */
package com.zendevia.player.common.widget.close

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.player.PlayerUiOption
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.error.FwErrorReporter
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.storyblock.StoryBlockCommander
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider

/**
 * Whatever modelClass is requested, a CloseViewModel is returned cast to T, which needs the
 * unchecked-cast suppression.
 */
@Suppress("UNCHECKED_CAST")
internal class CloseViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Resolved up front because both the close icon and the PiP icon are read from its button
        // options.
        val playerUiOption: PlayerUiOption =
            module.provide(createKey("", PlayerUiOption::class.java), ParametersHolder())
        // The fullscreen-icon flag is keyed with Boolean::class.javaObjectType, the boxed
        // java.lang.Boolean class, because Boolean::class.java is the primitive boolean class and
        // would give a different key.
        val viewModel = CloseViewModel(
            pipObservable = module.provide(createKey("", PipObservable::class.java), ParametersHolder()),
            storyBlockCompactStateProvider = module.provide(
                createKey("", StoryBlockCompactStateProvider::class.java),
                ParametersHolder()
            ),
            pipCommander = module.provide(createKey("", PipCommander::class.java), ParametersHolder()),
            logger = module.provide(createKey("", PlayerLogger::class.java), ParametersHolder()),
            errorReporter = module.provide(createKey("", FwErrorReporter::class.java), ParametersHolder()),
            closeIcon = playerUiOption.closeButtonOption.icon,
            pipIcon = playerUiOption.pipButtonOption.icon,
            showFullScreenIconOnStoryBlock = module.provide(
                createKey("STORY_BLOCK_IS_SHOW_FULL_SCREEN_ICON_QUALIFIER", Boolean::class.javaObjectType),
                ParametersHolder()
            ),
            storyBlockCommander = module.provide(createKey("", StoryBlockCommander::class.java), ParametersHolder())
        )
        return viewModel as T
    }
}
