/*
 * Builds the dependency scope for replaying one livestream feed element, keyed by the given
 * streamableId. The inline module registers the replay's identity values, the Streamable it plays
 * and its VideoInfo, then single instances of the replay actions and messages APIs and
 * repositories. The replay use cases, chat repository and product-highlight repository are built
 * over those same two repository singletons, so they all read one shared copy of the replay data.
 * A hand-written TypeFactory caches a ViewModelProvider.Factory that assembles ReplayViewModel
 * from this scope, and five shared feature modules are added after the inline module.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.feed.Streamable
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages.LivestreamReplayMessagesApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages.LivestreamReplayMessagesRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.LoadReplayCachesUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.ProceedReplayEventsPositionUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.ResetReplayEventsToPositionUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.widget.announcement.data.AnnouncementRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.replay.widget.username.data.UsernameRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.ChatMessagesRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.poll.data.PollEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.HighlightProductEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.usernameFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.announcementFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.livestreamChatFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.showroomGatewayFeatureScopedModule
import com.zendevia.shopping.shoppingFeatureScopedModule
import java.util.UUID

/**
 * Qualifier under which this scope registers the Boolean true, so code resolving it from this
 * scope gets true for replay playback.
 */
const val LIVESTREAM_IS_REPLAY_QUALIFIER = "LIVESTREAM_IS_REPLAY_QUALIFIER"

/**
 * Provider lambdas run only when first resolved, so a missing feed element surfaces at the first
 * resolution of Streamable, not when the scope is built.
 */
internal fun livestreamReplayScope(streamableId: String): DiScope = scope {
    module {
        // A single random UUID per scope, so every consumer in one replay sees the same playId,
        // and a new scope for the same streamableId gets a different one.
        singleProvide<String>("playId") { UUID.randomUUID().toString() }
        singleProvide<String>("feedElementId") { streamableId }
        singleProvide<Streamable> {
            val feedElement = provide<PlayerFeedElementRepository>().getFeedElementById(streamableId)
            // A null result or a feed element that is not a Streamable both fail the safe cast, so
            // requireNotNull throws IllegalArgumentException naming the id.
            requireNotNull(feedElement as? Streamable) { "Streamable FeedElement with id $streamableId not found" }
        }
        // VideoInfo
        singleProvide<VideoInfo> {
            val streamable = provide<Streamable>()
            // embedInstanceId and FeedResourceInfoProvider are not registered in this module, so
            // this provider needs them to be resolvable from elsewhere in the scope.
            val embedInstanceId = provide<String>("embedInstanceId")
            val feedResourceProvider = provide<FeedResourceInfoProvider>()
            // Combines the Streamable with the feed's type, channel and playlist from
            // FeedResourceInfoProvider to describe the video for analytics.
            streamable.toVideoInfo(
                embedInstanceId,
                feedResourceProvider.feedType,
                feedResourceProvider.channelId,
                feedResourceProvider.playlistId,
            )
        }

        // player-shared
        singleProvide<Boolean>(LIVESTREAM_IS_REPLAY_QUALIFIER) { true }
        // One shared logger tagged "Replay"; the poll repository below builds its own logger with
        // an extra "Poll" tag instead of resolving this one.
        singleProvide { LivestreamLogger("Replay") }
        // factoryProvide returns a new TimeHelper on every resolution rather than a shared
        // instance.
        factoryProvide { TimeHelper() }

        // auxiliary-widgets-shared
        singleProvide<UsernameRepository> { UsernameRepositoryImpl() }
        // Announcements for replay are built from the Streamable itself rather than from the
        // replay APIs.
        singleProvide<AnnouncementRepository> {
            val streamable = provide<Streamable>()
            AnnouncementRepositoryReplayImpl(streamable)
        }

        // Actions
        singleProvide { LivestreamReplayActionsApi(provide()) }
        // feedElementId is resolved by its "feedElementId" name, which this scope binds to
        // streamableId; an unnamed String lookup would not select it.
        singleProvide<LivestreamReplayActionsRepository> {
            LivestreamReplayActionsRepositoryImpl(
                feedElementId = provide("feedElementId"),
                api = provide(),
            )
        }

        // Messages
        singleProvide { LivestreamReplayMessagesApi(provide()) }
        singleProvide<LivestreamReplayMessagesRepository> {
            LivestreamReplayMessagesRepositoryImpl(
                feedElementId = provide("feedElementId"),
                api = provide(),
            )
        }

        // ReplayUseCases
        factoryProvide {
            // Each resolution creates a new use case, but the two repositories it receives are the
            // scope singletons, so separate use case instances act on the same data.
            ProceedReplayEventsPositionUseCase(
                livestreamActionsRepository = provide<LivestreamReplayActionsRepository>(),
                livestreamMessagesRepository = provide<LivestreamReplayMessagesRepository>(),
            )
        }
        factoryProvide {
            ResetReplayEventsToPositionUseCase(
                livestreamActionsRepository = provide(),
                livestreamMessagesRepository = provide(),
            )
        }
        factoryProvide {
            LoadReplayCachesUseCase(
                livestreamActionsRepository = provide(),
                livestreamMessagesRepository = provide(),
            )
        }

        // Widgets
        // Chat
        singleProvide<ChatMessagesRepository> {
            // Chat is fed from the replay messages and actions repositories rather than a live
            // connection.
            ChatMessagesRepositoryReplayImpl(
                livestreamMessagesRepository = provide(),
                livestreamActionsRepository = provide(),
            )
        }
        // ViewModel factory for ReplayViewModel, created once and then reused
        factories[createKey("", ReplayViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
            // Cached factory, null until the first build call; every later build returns the same
            // instance.
            private var factory: ViewModelProvider.Factory? = null

            // paramsHolder is not read; the factory depends only on this scope's providers.
            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // Returns the cached factory so repeated lookups of the ReplayViewModel key do not
                // build a new one.
                factory?.let { return it }
                // create does not check modelClass and always builds a ReplayViewModel, resolving
                // its dependencies at that moment rather than when build runs; eventBuilder is the
                // LivestreamEventPayloadBuilder object passed directly, not resolved.
                return object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ReplayViewModel(
                            embedInstanceId = provide("embedInstanceId"),
                            playId = provide("playId"),
                            streamable = provide(),
                            loadReplayCachesUseCase = provide(),
                            proceedReplayEventsPositionUseCase = provide(),
                            resetReplayEventsToPositionUseCase = provide(),
                            highlightProductEventsRepository = provide(),
                            logger = provide(),
                            eventTracker = provide(),
                            eventBuilder = LivestreamEventPayloadBuilder,
                            timeHelper = provide(),
                            storyBlockCompactStateProvider = provide(),
                            storyBlockObservable = provide(),
                            livestreamDetailsRepository = provide(),
                            fullscreenStateHolder = provide(),
                            pipObservable = provide(),
                            isStoryBlockAutoPlayEnabled = provide("STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER"),
                        ) as T
                }.also { factory = it }
            }
        }

        // Product
        singleProvide<HighlightProductEventsRepository> {
            // Product highlights are derived solely from the replay actions repository.
            HighlightProductEventsRepositoryReplayImpl(
                livestreamActionsRepository = provide(),
            )
        }

        // Poll
        singleProvide<PollEventsRepository> {
            // Poll events for replay take the feed element id, details, stored poll interactions
            // and an events repository, all resolved from the scope.
            PollEventsRepositoryReplayImpl(
                feedElementId = provide("feedElementId"),
                livestreamDetailsRepository = provide(),
                pollInteractedDataStore = provide(),
                livestreamEventsRepository = provide(),
                livestreamLogger = LivestreamLogger("Replay", "Poll")
            )
        }
    }
    // The shared feature modules are added after the inline module, so their providers join the
    // same scope as the replay registrations above.
    module(usernameFeatureScopedModule)
    module(announcementFeatureScopedModule)
    module(livestreamChatFeatureScopedModule)
    module(shoppingFeatureScopedModule)
    module(showroomGatewayFeatureScopedModule)
}
