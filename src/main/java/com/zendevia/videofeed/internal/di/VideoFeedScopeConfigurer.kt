/*
 * Sets up a dependency-injection scope for one video feed. Invoking the configurer with a DiScope
 * adds the image loader module, then a local module of feed bindings, then a fixed list of shared
 * scoped modules. The local module serves the constructor's embedInstanceId, under the name
 * "embedInstanceId", and its ViewOptions as single instances. It also wraps the scope's
 * PlayerOrchestrator in one PlayerHolder and builds a fresh FeedViewModel from six scope lookups
 * on every request. Every scope configured by the same instance gets the same id and options
 * objects.
 */
package com.zendevia.videofeed.internal.di

import com.zendevia.ads.adsServiceScopedModule
import com.zendevia.channelconn.lightChannelConnectorScopedModule
import com.zendevia.common.di.ParentScopeHolder
import com.zendevia.common.playerCoreScopedModule
import com.zendevia.datatracking.dataTrackingServiceScopedModule
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.errorReportingServiceScopedModule
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.feedServiceScopedModule
import com.zendevia.imageloading.firework.imageLoaderModule
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.storyblock.storyBlockFeatureScopedModule
import com.zendevia.player.pager.feedViewDataScopedModule
import com.zendevia.player.pager.playerOrchestratorScopedModule
import com.zendevia.videofeed.internal.FeedViewModel
import com.zendevia.videofeed.internal.PlayerHolder
import com.zendevia.videofeed.internal.log.VideoFeedLogWriter
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.viewOptionsScopedModule

/**
 * Implements the function type (DiScope) -> Unit, so an instance can be passed wherever a
 * scope-setup lambda is expected; both constructor values are captured and handed out unchanged.
 */
class VideoFeedScopeConfigurer(
    private val embedInstanceId: String,
    private val viewOptions: ViewOptions
) : (DiScope) -> Unit {

    override fun invoke(diScope: DiScope) {

        diScope.module(imageLoaderModule)

        diScope.module {
            singleProvide<VideoFeedLogWriter> {
                VideoFeedLogWriter()
            }

            // The name here must equal the one in the FeedViewModel lookup below, because that key
            // pairs this exact name with String; renaming only one side breaks resolution.
            singleProvide("embedInstanceId") { embedInstanceId }

            singleProvide {
                viewOptions
            }

            // One holder per scope, built on first request from the PlayerOrchestrator resolved in
            // this same scope, so that type must be bound here by then.
            singleProvide<PlayerHolder> {
                PlayerHolder(provide(createKey("", PlayerOrchestrator::class.java), ParametersHolder()))
            }
            singleProvide<ParentScopeHolder> { ParentScopeHolder() }

            // Factory binding, so each request gets a new FeedViewModel, but all of them share
            // this scope's single PlayerHolder and embed id.
            factoryProvide<FeedViewModel> {
                FeedViewModel(
                    provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
                    provide(createKey("", FeedRepository::class.java), ParametersHolder()),
                    provide(createKey("", PlayerHolder::class.java), ParametersHolder()),
                    provide(createKey("", PipObservable::class.java), ParametersHolder()),
                    provide(createKey("", PipCommander::class.java), ParametersHolder()),
                    provide(createKey("", FwErrorReporter::class.java), ParametersHolder())
                )
            }
        }

        // The bindings above look up types they do not declare, such as FeedRepository,
        // PipObservable and FwErrorReporter, so the scope needs them registered before those
        // bindings are first resolved.
        diScope.module(feedViewDataScopedModule)
        diScope.module(viewOptionsScopedModule)
        diScope.module(playerOrchestratorScopedModule)
        diScope.module(playerCoreScopedModule)

        diScope.module(adsServiceScopedModule)
        diScope.module(errorReportingServiceScopedModule)
        diScope.module(dataTrackingServiceScopedModule)
        diScope.module(storyBlockFeatureScopedModule)
        diScope.module(lightChannelConnectorScopedModule)
        diScope.module(feedServiceScopedModule)
    }
}
