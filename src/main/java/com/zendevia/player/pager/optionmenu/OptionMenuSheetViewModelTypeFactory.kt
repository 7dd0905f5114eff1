/*
 * Supplies the ViewModelProvider.Factory that builds OptionMenuSheetViewModel. build caches one
 * factory per type factory instance. That factory's create takes the feed element and a String
 * from the build call's parameters and every other argument from the module. These include the
 * qualified booleans for logo, share button and subtitle display. The caption flag is read from
 * the module's PlayerUiOption.
 */
package com.zendevia.player.pager.optionmenu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.player.PlayerUiOption
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.share.ShareCurrentContentUseCase
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.pager.optionmenu.internal.OptionMenuSheetViewModel
import com.zendevia.viewoptions.LogoConfig

internal class OptionMenuSheetViewModelTypeFactory(private val module: DiModule) : TypeFactory<ViewModelProvider.Factory> {
    // The first built factory is kept and returned on later calls.
    private var factory: ViewModelProvider.Factory? = null

    /**
     * The cached factory captures the paramsHolder of the first build call only, so parameters
     * passed to later calls are never seen by create.
     */
    override fun build(paramsHolder: ParametersHolder) : ViewModelProvider.Factory {
        return factory ?: object: ViewModelProvider.Factory {
            // create ignores modelClass and always builds OptionMenuSheetViewModel, so the
            // unchecked cast to T holds only when the caller asked for that class.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) : T {
                // Resolved once up front because only its videoDetailsOption.showCaption value is
                // passed to the view model.
                val playerUiOption = module.provide(createKey("", PlayerUiOption::class.java), ParametersHolder())
                // Every create call resolves module dependencies again, and it throws an error if
                // the feed element or the empty-qualified String is missing from paramsHolder.
                return OptionMenuSheetViewModel(
                    paramsHolder.getOrNull(FeedElement::class.java, "") ?: error("No value found for type ${FeedElement::class.java}"),
                    module.provide(createKey("SHOW_FIREWORK_LOGO_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()),
                    module.provide(createKey("SHARE_BUTTON_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()),
                    playerUiOption.videoDetailsOption.showCaption,
                    module.provide(createKey("", LogoConfig::class.java), ParametersHolder()),
                    paramsHolder.getOrNull(String::class.java, "") ?: error("No value found for type ${String::class.java}"),
                    module.provide(createKey("", ShareCurrentContentUseCase::class.java), ParametersHolder()),
                    module.provide(createKey("", PlayerOrchestrator::class.java), ParametersHolder()),
                    module.provide(createKey("", SubtitleHelper::class.java), ParametersHolder()),
                    module.provide(createKey("", PipObservable::class.java), ParametersHolder()),
                    module.provide(createKey("PLAYER_SHOW_SUBTITLE_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder())
                ) as T
            }
        }.also {
            // Storing the new factory here makes every later build call return this same instance.
            factory = it
        }
    }
}
