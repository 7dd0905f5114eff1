/*
 * Registers the player scope's shared bindings on a DI module: a single PlayerLogger, a single
 * PlayerSharedViewModel and a factory provider under the PlayButtonViewModel key. The view model's
 * lambda pulls every dependency from this same module through module.provide. Each lookup gets a
 * fresh ParametersHolder, so all of those bindings must be resolvable from this module. The helper
 * at the bottom returns the object typed as a plain (DiModule) -> Unit, ready to install.
 */
package com.zendevia.player.common

import com.zendevia.common.feed.FeedResource
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.error.FwErrorReporter
import com.zendevia.player.common.analytics.VideoFinishedReporter
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.common.widget.playpause.PlayButtonViewModel

/**
 * Because the object implements (DiModule) -> Unit, it can be passed wherever a module setup
 * function is expected.
 */
internal object PlayerCommonFeatureScopedModule : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        // Registered as a single instance under the same empty qualifier that most keys here use.
        module.singleProvide(PlayerLogger::class.java, "") { PlayerLogger() }

        // All keys but two share the empty qualifier; the auto-play flag and the embed id use
        // named ones. The flag is keyed by the boxed java.lang.Boolean class, not the primitive
        // boolean class.
        module.singleProvide(PlayerSharedViewModel::class.java, "") {
            PlayerSharedViewModel(
                feedResource = module.provide(createKey("", FeedResource::class.java), ParametersHolder()),
                errorReporter = module.provide(createKey("", FwErrorReporter::class.java), ParametersHolder()),
                eventTracker = module.provide(createKey("", EventTracker::class.java), ParametersHolder()),
                playerOrchestrator = module.provide(createKey("", PlayerOrchestrator::class.java), ParametersHolder()),
                playerFeedElementRepository = module.provide(
                    createKey("", PlayerFeedElementRepository::class.java),
                    ParametersHolder()
                ),
                autoPlayOnComplete = module.provide(
                    createKey("AUTO_PLAY_ON_COMPLETE_QUALIFIER", Boolean::class.javaObjectType),
                    ParametersHolder()
                ),
                storyBlockCompactStateProvider = module.provide(
                    createKey("", StoryBlockCompactStateProvider::class.java),
                    ParametersHolder()
                ),
                pipObservable = module.provide(createKey("", PipObservable::class.java), ParametersHolder()),
                storyBlockObservable = module.provide(
                    createKey("", StoryBlockObservable::class.java),
                    ParametersHolder()
                ),
                embedInstanceId = module.provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
                feedResourceInfoProvider = module.provide(
                    createKey("", FeedResourceInfoProvider::class.java),
                    ParametersHolder()
                ),
                videoFinishedReporter = module.provide(
                    createKey("", VideoFinishedReporter::class.java),
                    ParametersHolder()
                )
            )
        }

        val key = createKey("", PlayButtonViewModel::class.java)
        // Written straight into the module's factories map instead of going through singleProvide,
        // so the provider object is stored and builds its factory only when build is first called.
        module.factories.put(key, PlayButtonViewModelFactoryProvider(module))
    }
}

/** The module that the player scopes install: `scope.module(playerCommonFeatureScopedModule())`. */
internal fun playerCommonFeatureScopedModule(): (DiModule) -> Unit = PlayerCommonFeatureScopedModule
