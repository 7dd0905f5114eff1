/*
 * Registers three player bindings on a DiModule: a LightPlayer factory, a StartEventStateContainer
 * through singleProvide, and a Player factory under a qualifier. PlayerFactory builds each player
 * from values it resolves from the same module when the factory runs, such as the Context, the
 * cache settings and the state container. Those bindings must therefore be present in the module
 * by the time a player is requested.
 */
package com.zendevia.common

import android.content.Context
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.PlayerConfigProvider
import com.zendevia.player.PlayerFactory
import com.zendevia.player.player.LightPlayer
import com.zendevia.player.player.Player
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.state.StartEventStateContainer

/**
 * The player bindings, as the scopes install them: scope.module(playerCoreScopedModule).
 */
internal val playerCoreScopedModule: DiModule.() -> Unit = PlayerCoreScopedModuleInit

internal object PlayerCoreScopedModuleInit : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        // Created once per invoke and passed to every Player built by this module's factory, so
        // those players share one config provider.
        val config = PlayerConfigProvider()

        // The player starts muted, and the Context is resolved from the module with the empty
        // qualifier each time the factory runs.
        module.factoryProvide(LightPlayer::class.java, "") {
            PlayerFactory.createLightPlayer(
                context = module.provide(createKey("", Context::class.java), ParametersHolder()),
                muteOnLaunch = true
            )
        }

        module.singleProvide(StartEventStateContainer::class.java, "") {
            PlayerFactory.createStartEventStateContainer()
        }

        // Requires an FwPlayerView under the empty qualifier in the caller's parameters and fails
        // through error when none is given. Audio focus handling is turned off, and the autoplay
        // and cache values come from qualified module bindings.
        module.factoryProvide(Player::class.java, "REGULAR_EXO_PLAYER_QUALIFIER") { holder ->
            PlayerFactory.create(
                context = module.provide(createKey("", Context::class.java), ParametersHolder()),
                display = (holder.getOrNull(FwPlayerView::class.java, "")
                    ?: error("No value found for type ${FwPlayerView::class.java}")) as FwPlayerView,
                autoPlayOnComplete = module.provide(
                    createKey("AUTO_PLAY_ON_COMPLETE_QUALIFIER", Boolean::class.javaObjectType),
                    ParametersHolder()
                ),
                isCacheEnabled = module.provide(
                    createKey("ENABLE_CACHE_QUALIFIER", Boolean::class.javaObjectType),
                    ParametersHolder()
                ),
                maxCacheSizeInBytes = module.provide(
                    createKey("MAX_CACHE_SIZE_IN_BYTE_QUALIFIER", Long::class.javaObjectType),
                    ParametersHolder()
                ),
                handleAudioFocus = false,
                startEventStateContainer = module.provide(
                    createKey("", StartEventStateContainer::class.java),
                    ParametersHolder()
                ),
                playerConfigProvider = config
            )
        }
    }
}
