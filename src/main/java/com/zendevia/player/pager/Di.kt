/*
 * Builds the dependency-injection scopes for the player screens. Three functions each return a
 * DiScope for the deep-link, feed-view or story-block entry, binding their own inputs and a cached
 * ViewModelProvider.Factory for PlayerActivityViewModel, then adding feature modules. The module
 * properties supply what those scopes resolve: ViewOptions-derived ids, FeedResource and
 * Presentation; analytics, audio state and the PlayerOrchestrator; and the pager presenter, feed
 * repository, lazy loader, web socket service and pager view model factory. Each provide() call
 * sits inside a provider lambda, so it resolves only when that lambda runs, not when the module is
 * declared.
 */
package com.zendevia.player.pager

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.ads.adsServiceScopedModule
import com.zendevia.channelconn.lightChannelConnectorScopedModule
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.playerCoreScopedModule
import com.zendevia.cta.ctaFeatureModule
import com.zendevia.datatracking.Presentation
import com.zendevia.datatracking.dataTrackingServiceScopedModule
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.error.errorReportingServiceScopedModule
import com.zendevia.feed.FeedLogger
import com.zendevia.feed.feedServiceScopedModule
import com.zendevia.feed.websocket.FeedWebSocketService
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.playerCommonFeatureScopedModule
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.storyBlockFeatureScopedModule
import com.zendevia.player.pager.internal.PlayerActivityViewModel
import com.zendevia.player.pager.internal.PlayerFeedElementRepositoryImpl
import com.zendevia.player.pager.internal.PlayerPagerFragmentPresenter
import com.zendevia.player.pager.internal.PlayerPagerFragmentView
import com.zendevia.player.pager.internal.PlayerPagerViewModel
import com.zendevia.player.pager.internal.lazy.LazyLoader
import com.zendevia.player.pager.internal.lazy.LazyLoaderImpl
import com.zendevia.player.pager.internal.log.PlayerFeedElementRepositoryLogger
import com.zendevia.player.pager.internal.log.PlayerPagerLogger
import com.zendevia.player.pager.optionmenu.shareFeatureScopedModule
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.viewOptionsScopedModule

const val SHOW_FIREWORK_LOGO_QUALIFIER: String = "SHOW_FIREWORK_LOGO_QUALIFIER"
/**
 * Passed to LazyLoaderImpl as nextItemsChunkSize in playerPagerFeatureScopedModule.
 */
private const val FIRST_NEXT_ITEMS_SIZE = 2

/**
 * Binds the activity, the embed instance id and the view options, which the modules added below
 * read: ViewOptions feeds feedViewDataScopedModule, and the "embedInstanceId" qualifier is
 * requested by AnalyticsEventsMapper and AudioStateObservable in playerOrchestratorScopedModule.
 */
fun deepLinkPlayerActivityScope(
    activity: Activity,
    embedInstanceId: String,
    viewOptions: ViewOptions
): DiScope {
    return scope {
        module {
            singleProvide { activity }
            // Qualified because a plain String binding would clash with the other String values in
            // these scopes, such as the channel and playlist ids.
            singleProvide("embedInstanceId") { embedInstanceId }
            singleProvide { viewOptions }
            // The view model factory is built once and reused for later requests.
            factories[createKey("", PlayerActivityViewModel::class.java)] =
                object : TypeFactory<ViewModelProvider.Factory> {
                    // Null until build first runs; paramsHolder is ignored, so every caller gets
                    // the same factory whatever parameters it passes.
                    private var factory: ViewModelProvider.Factory? = null

                    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory =
                        factory ?: object : ViewModelProvider.Factory {
                            // create ignores modelClass and always builds a
                            // PlayerActivityViewModel; the feed repository is resolved at that
                            // moment, not when the factory is registered.
                            @Suppress("UNCHECKED_CAST")
                            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                                PlayerActivityViewModel(feedRepository = provide()) as T
                        }.also { factory = it }
                }
        }
        // Unlike the other two scope functions, this one registers the feed data, orchestrator,
        // core, ads, tracking, connector, feed, error-reporting and CTA modules itself.
        module(feedViewDataScopedModule)
        module(viewOptionsScopedModule)
        module(playerOrchestratorScopedModule)
        module(playerCoreScopedModule)
        module(adsServiceScopedModule)
        module(dataTrackingServiceScopedModule)
        module(lightChannelConnectorScopedModule)
        module(feedServiceScopedModule)
        module(errorReportingServiceScopedModule)
    module(ctaFeatureModule)
        module(storyBlockFeatureScopedModule)
        module(playerPagerFeatureScopedModule)
        module(shareFeatureScopedModule)
        module(
            playerCommonFeatureScopedModule()
        )
    }
}

/**
 * Binds only the activity; of the modules it adds, only playerPagerFeatureScopedModule and the
 * share and common modules are registered, with no view options, feed data or orchestrator module.
 */
fun feedViewPlayerActivityScope(
    activity: Activity
): DiScope {
    return scope {
        module {
            singleProvide { activity }
            // The view model factory is built once and reused for later requests.
            factories[createKey("", PlayerActivityViewModel::class.java)] =
                object : TypeFactory<ViewModelProvider.Factory> {
                    private var factory: ViewModelProvider.Factory? = null

                    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory =
                        factory ?: object : ViewModelProvider.Factory {
                            @Suppress("UNCHECKED_CAST")
                            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                                PlayerActivityViewModel(feedRepository = provide()) as T
                        }.also { factory = it }
                }
        }
        module(playerPagerFeatureScopedModule)
        module(shareFeatureScopedModule)
        module(playerCommonFeatureScopedModule())
    }
}

/**
 * Turns ViewOptions into the scalar bindings the feed code needs. Like the other module properties
 * here, it is a getter, so each access builds a new DiModule.
 */
@Suppress("magicNumber")
val feedViewDataScopedModule: DiModule
    get() = module {
        singleProvide("CHANNEL_ID_QUALIFIER") {
            // A null feedResource matches none of the is checks and falls to else, so a missing or
            // other resource type yields an empty channel id rather than failing.
            when (val feedResource = provide<ViewOptions>().baseOption.feedResource) {
                is FeedResource.Channel -> feedResource.channelId
                is FeedResource.Playlist -> feedResource.channelId
                is FeedResource.DynamicContent -> feedResource.channelId
                else -> ""
            }
        }
        // Only a Playlist resource carries a playlist id; for example a Channel resource yields
        // "".
        singleProvide("PLAYLIST_ID_QUALIFIER") {
            (provide<ViewOptions>().baseOption.feedResource as? FeedResource.Playlist)?.playlistId
                ?: ""
        }
        // Falls back to DEFAULT_FEED_RESOURCE, whereas the two id providers above read the raw
        // value; with a null resource they give "" while this binding gives the default.
        singleProvide {
            val feedResource =
                provide<ViewOptions>().baseOption.feedResource ?: ViewOptions.DEFAULT_FEED_RESOURCE

            feedResource
        }
        singleProvide {
            // A null layout becomes DEFAULT_FEED_LAYOUT first, then each FeedLayout maps to the
            // Presentation of the same name.
            val feedLayout = provide<ViewOptions>().layoutOption.feedLayout ?: LayoutOption.DEFAULT_FEED_LAYOUT
            when (feedLayout) {
                FeedLayout.GRID -> Presentation.GRID
                FeedLayout.HORIZONTAL -> Presentation.HORIZONTAL
                FeedLayout.VERTICAL -> Presentation.VERTICAL
            }
        }
    }

/**
 * Needs the "embedInstanceId" binding and a Boolean under MUTE_ON_LAUNCH_QUALIFIER from the
 * enclosing scope.
 */
val playerOrchestratorScopedModule: DiModule
    get() = module {
        singleProvide {
            AnalyticsEventsMapper(
                provide(),
                provide(qualifier = "embedInstanceId")
            )
        }
        singleProvide {
            AudioStateObservable(
                provide<Boolean>(qualifier = "MUTE_ON_LAUNCH_QUALIFIER"),
                provide(),
                embedInstanceId = provide(qualifier = "embedInstanceId")
            )
        }
        singleProvide {
            // The orchestrator takes the enclosing scope's id; scope!! throws NullPointerException
            // if this provider runs with no scope set.
            PlayerOrchestrator(
                scopeId = scope!!.scopeId,
                livestreamPlayerFactory = provide(),
                // Optional argument, so null is passed if no binding is registered.
                generalPlaybackEventObserver = provideOrNull(),
                hostAppAnalyticsReporter = provide(),
                analyticsEventsMapper = provide()
            )
        }
    }

val playerPagerFeatureScopedModule: DiModule
    get() = module {
        // Qualified so FeedWebSocketService below receives this WebSocket-tagged logger and not
        // another FeedLogger binding.
        singleProvide("FEED_WEB_SOCKET_LOGGER_QUALIFIER") { FeedLogger("WebSocket") }
        // A factory binding, so each request builds a new presenter; the caller must pass a
        // PlayerPagerFragmentView in the parameters under an empty qualifier, otherwise error()
        // throws IllegalStateException.
        factoryProvide<PlayerPagerFragmentPresenter> {
            val view = it.getOrNull(PlayerPagerFragmentView::class.java, "")
                ?: error("No value found for type ${PlayerPagerFragmentView::class.java}")
            PlayerPagerFragmentPresenter(view as PlayerPagerFragmentView)
        }
        singleProvide { PlayerFeedElementRepositoryLogger() }
        // A single instance, so every pager view model created by the factory below shares one
        // repository, and with it one lazy loader and one web socket service.
        singleProvide<PlayerFeedElementRepository> {
            PlayerFeedElementRepositoryImpl(
                channelRepository = provide(),
                feedResource = provide(),
                webSocketService = provide(),
                lazyLoader = provide(),
                feedElementRepositoryLogger = provide()
            )
        }
        // The lazy loader pulls next items in chunks of FIRST_NEXT_ITEMS_SIZE, which is 2,
        // combining feed items with ad data.
        singleProvide<LazyLoader> {
            LazyLoaderImpl(
                nextItemsChunkSize = FIRST_NEXT_ITEMS_SIZE,
                feedRepository = provide(),
                adsRepository = provide(),
                adSettingsRepository = provide()
            )
        }
        // Like the orchestrator, keyed to the enclosing scope's id through scope!!.
        singleProvide<FeedWebSocketService> {
            FeedWebSocketService(
                scopeId = scope!!.scopeId,
                networkMonitor = provide(),
                logger = provide("FEED_WEB_SOCKET_LOGGER_QUALIFIER")
            )
        }
        singleProvide { PlayerPagerLogger() }
        // The view model factory is built once and reused for later requests.
        factories[createKey("", PlayerPagerViewModel::class.java)] =
            object : TypeFactory<ViewModelProvider.Factory> {
                // Cached after the first build; create reads the Boolean bindings under
                // AUTO_PLAY_ON_COMPLETE_QUALIFIER and MUTE_BUTTON_VISIBILITY_QUALIFIER each time
                // it runs, and returns a PlayerPagerViewModel whatever modelClass is asked for.
                private var factory: ViewModelProvider.Factory? = null

                override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory =
                    factory ?: object : ViewModelProvider.Factory {
                        @Suppress("UNCHECKED_CAST")
                        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                            PlayerPagerViewModel(
                                playerFeedElementRepository = provide(),
                                autoPlayOnComplete = provide<Boolean>(qualifier = "AUTO_PLAY_ON_COMPLETE_QUALIFIER"),
                                storyBlockObservable = provide(),
                                audioStateObservable = provide(),
                                sharedViewModel = provide(),
                                isMuteButtonVisible = provide<Boolean>(qualifier = "MUTE_BUTTON_VISIBILITY_QUALIFIER"),
                                channelPlayerFactory = provide(),
                                playerPagerLogger = provide()
                            ) as T
                    }.also { factory = it }
            }
    }

/**
 * Registers only the common module, a compact-state provider and the activity view model factory;
 * no activity or view options are bound in this scope.
 */
fun storyBlockPlayerActivityScope(): DiScope {
    return scope {
        module(
            playerCommonFeatureScopedModule()
        )
        module {
            singleProvide {
                // Starts in the non-compact state.
                StoryBlockCompactStateProvider(isCompactInitially = false)
            }
            // The view model factory is built once and reused for later requests.
            factories[createKey("", PlayerActivityViewModel::class.java)] =
                object : TypeFactory<ViewModelProvider.Factory> {
                    private var factory: ViewModelProvider.Factory? = null

                    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory =
                        factory ?: object : ViewModelProvider.Factory {
                            @Suppress("UNCHECKED_CAST")
                            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                                PlayerActivityViewModel(feedRepository = provide()) as T
                        }.also { factory = it }
                }
        }
    }
}
