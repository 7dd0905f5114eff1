/*
 * Builds the dependency scope for one live, non-replay livestream page, tied to a single feed
 * element id. The function adds an inline module of bindings and then attaches eight feature
 * modules to the same scope. Each binding is a lambda that calls provide for its own dependencies
 * only when it is resolved, so an entry may depend on one registered further down. Lookups under
 * the LiveViewModel key return a cached ViewModelProvider.Factory whose create method resolves 29
 * of the view model's 30 constructor arguments from this scope.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.channelconn.announcement.LivestreamAnnouncementDataSource
import com.zendevia.channelconn.chat.LivestreamChatDataSource
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageDataSource
import com.zendevia.channelconn.poll.LivestreamPollDataSource
import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.channelconn.question.LivestreamQuestionDataSource
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.username.LivestreamUsernameDataSource
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.Streamable
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.EventTrackingRepository
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockEnteredLivestreamController
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamProgressTracker
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamProgressTrackerImpl
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.domain.ActiveStreamersRepository
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.streamerFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.announcement.data.AnnouncementRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.username.data.UsernameRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.announcementFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.ChatMessagesRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.livestreamChatFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.showroomGatewayFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.heartFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.poll.data.PollEventsRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.HighlightProductEventsRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.SoldOutProductEventsRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.UpdateProductEventsRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.question.data.QuestionEventsRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.usernameFeatureScopedModule
import com.zendevia.remotelogger.qos.QosReporter
import com.zendevia.shopping.shoppingFeatureScopedModule
import com.zendevia.viewoptions.LogoConfig
import com.zendevia.channelconn.channelConnectorScopedModule
import java.util.UUID

/**
 * Returns a new scope each call, so two calls with the same streamableId get separate
 * registrations, including separate playId values. Nothing is resolved here: the Streamable
 * lookup, and the failure it raises when the id does not match a Streamable, happen only when a
 * binding or the view model factory is first used.
 */
internal fun livestreamLiveScope(streamableId: String): DiScope {
    // Everything inside this block belongs to one scope. Bindings registered in the inline module
    // and in the feature modules below can resolve each other by key.
    return scope {
        // The inline module keeps the live-specific bindings. Several keys these lambdas request,
        // such as LivestreamWebSocketController, ActiveStreamersRepository or EventTracker, have
        // no entry here. Those keys must be found elsewhere in the container.
        module {
            // The UUID is generated inside the lambda, so it is created at resolution time, not
            // when the scope is built. It is registered with singleProvide rather than
            // factoryProvide. If the scope keeps that first value, LiveViewModel and any other
            // consumer of "playId" see the same id for this page.
            singleProvide(String::class.java, "playId") { UUID.randomUUID().toString() }
            // Captures the function argument. UsernameRepositoryImpl reads it back under this key
            // as its livestreamId.
            singleProvide(String::class.java, "feedElementId") { streamableId }

            // The empty qualifier is part of the key. Consumers must ask with createKey("",
            // Streamable::class.java) to get this entry.
            singleProvide(Streamable::class.java, "") { holder ->
                val playerFeedElementRepository: PlayerFeedElementRepository =
                    provide(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())
                // The repository may return an element of another type for this id, or none at
                // all. The next two lines handle both cases.
                val feedElement = playerFeedElementRepository.getFeedElementById(streamableId)
                // A non-Streamable element is turned into null, so both failure cases lead to the
                // same check.
                val collection = if (feedElement is Streamable) feedElement else null
                // requireNotNull throws IllegalArgumentException with this message when the
                // element is missing or of the wrong type. It also narrows the type, so the
                // lambda's result is a non-null Streamable. Every binding that needs the
                // Streamable, including VideoInfo and LiveViewModel, fails the same way.
                requireNotNull(collection) { "Streamable FeedElement with id $streamableId not found" }
            }
            // Joins data about the stream with data about where it is shown. The Streamable comes
            // from this scope, while the embed id and the feed type, channel and playlist ids come
            // from the injected providers.
            singleProvide(VideoInfo::class.java, "") { holder ->
                val streamable: Streamable = provide(createKey("", Streamable::class.java), ParametersHolder())
                // Uses the "embedInstanceId" qualifier, which is not registered in this inline
                // module. LiveViewModel asks for the same key.
                val embedInstanceId: String =
                    provide(createKey("embedInstanceId", String::class.java), ParametersHolder())
                val feedResourceInfoProvider: FeedResourceInfoProvider =
                    provide(createKey("", FeedResourceInfoProvider::class.java), ParametersHolder())
                // All three feed fields are read from the provider when this lambda runs, so
                // VideoInfo holds the values seen at that moment.
                streamable.toVideoInfo(
                    embedInstanceId = embedInstanceId,
                    feedType = feedResourceInfoProvider.feedType,
                    channelId = feedResourceInfoProvider.channelId,
                    playlistId = feedResourceInfoProvider.playlistId
                )
            }

            // The constant false marks this scope as live; consumers branch on this qualifier.
            // javaObjectType registers the key under java.lang.Boolean rather than primitive
            // boolean. Lookups must use the boxed class too, or the keys would not match.
            singleProvide(Boolean::class.javaObjectType, "LIVESTREAM_IS_REPLAY_QUALIFIER") {
                false
            }

            // The compact story block state is read once, when this entry is resolved. It comes
            // from StoryBlockCompactStateProvider, which LiveViewModel also receives directly.
            singleProvide(Boolean::class.javaObjectType, "isInCompactStoryBlockQualifier") { holder ->
                provide(createKey("", StoryBlockCompactStateProvider::class.java), ParametersHolder())
                    .isInCompactStoryBlockView()
            }

            // The "Live" argument is passed to the logger constructor. UsernameRepositoryImpl and
            // LiveViewModel both request this entry.
            singleProvide(LivestreamLogger::class.java, "") {
                LivestreamLogger("Live")
            }
            // This is the only entry registered with factoryProvide. LiveViewModel and
            // LivestreamProgressTrackerImpl each make their own lookup of TimeHelper.
            factoryProvide(TimeHelper::class.java, "") {
                TimeHelper()
            }
            // Ties username events to this livestream by passing the "feedElementId" value, the
            // function's streamableId, as livestreamId.
            singleProvide(UsernameRepository::class.java, "") { holder ->
                UsernameRepositoryImpl(
                    livestreamId = provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                    livestreamUsernameDataSource = provide(
                        createKey("", LivestreamUsernameDataSource::class.java),
                        ParametersHolder()
                    ),
                    logger = provide(createKey("", LivestreamLogger::class.java), ParametersHolder())
                )
            }
            // Wraps the announcement data source for the live case; it needs no other dependency
            // from this scope.
            singleProvide(AnnouncementRepository::class.java, "") { holder ->
                AnnouncementRepositoryLiveImpl(
                    livestreamAnnouncementDataSource = provide(
                        createKey("", LivestreamAnnouncementDataSource::class.java),
                        ParametersHolder()
                    )
                )
            }
            // The highlight, sold-out and update product repositories all request the same
            // LivestreamProductDataSource key. They read product events from one source.
            singleProvide(HighlightProductEventsRepository::class.java, "") { holder ->
                HighlightProductEventsRepositoryLiveImpl(
                    livestreamProductDataSource = provide(createKey("", LivestreamProductDataSource::class.java), ParametersHolder())
                )
            }
            // The constructor parameter is named dataSource here but livestreamProductDataSource
            // for the highlight repository, so each call must use its own name.
            singleProvide(SoldOutProductEventsRepository::class.java, "") { holder ->
                SoldOutProductEventsRepositoryLiveImpl(
                    dataSource = provide(createKey("", LivestreamProductDataSource::class.java), ParametersHolder())
                )
            }
            // The view model factory is built once and then reused for later lookups
            factories.put(
                createKey("", LiveViewModel::class.java),
                object : TypeFactory<ViewModelProvider.Factory> {
                    // Cache for the built factory. It stays null until the first build call and is
                    // then set by the also block below.
                    private var factory: ViewModelProvider.Factory? = null

                    // The paramsHolder argument is not used. Every dependency is resolved with a
                    // fresh ParametersHolder inside create.
                    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                        // Copying the field into a local val lets the null check smart-cast it to
                        // a non-null return value.
                        val factory = this.factory
                        if (factory != null) {
                            return factory
                        }
                        // Building the factory resolves nothing. Dependencies are looked up only
                        // when the ViewModelProvider calls create, after the page asks for its
                        // view model.
                        return object : ViewModelProvider.Factory {
                            /**
                             * The cast to T is unchecked because create ignores modelClass and
                             * always builds a LiveViewModel. Callers must request LiveViewModel,
                             * or the mismatch fails when they use the result.
                             */
                            @Suppress("UNCHECKED_CAST")
                            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                                // Each argument except livestreamEventPayloadBuilder is resolved
                                // from this scope when create runs. That object is passed
                                // directly, without a lookup.
                                return LiveViewModel(
                                    streamable = provide(createKey("", Streamable::class.java), ParametersHolder()),
                                    videoInfo = provide(createKey("", VideoInfo::class.java), ParametersHolder()),
                                    playerSharedViewModel = provide(
                                        createKey("", PlayerSharedViewModel::class.java),
                                        ParametersHolder()
                                    ),
                                    livestreamStatusDataSource = provide(
                                        createKey("", LivestreamStatusDataSource::class.java),
                                        ParametersHolder()
                                    ),
                                    livestreamWebSocketController = provide(
                                        createKey("", LivestreamWebSocketController::class.java),
                                        ParametersHolder()
                                    ),
                                    updateProductEventsRepository = provide(
                                        createKey("", UpdateProductEventsRepository::class.java),
                                        ParametersHolder()
                                    ),
                                    activeStreamersRepository = provide(
                                        createKey("", ActiveStreamersRepository::class.java),
                                        ParametersHolder()
                                    ),
                                    usernameRepository = provide(
                                        createKey("", UsernameRepository::class.java),
                                        ParametersHolder()
                                    ),
                                    soldOutProductEventsRepository = provide(
                                        createKey("", SoldOutProductEventsRepository::class.java),
                                        ParametersHolder()
                                    ),
                                    highlightProductEventsRepository = provide(
                                        createKey("", HighlightProductEventsRepository::class.java),
                                        ParametersHolder()
                                    ),
                                    logger = provide(createKey("", LivestreamLogger::class.java), ParametersHolder()),
                                    eventTracker = provide(createKey("", EventTracker::class.java), ParametersHolder()),
                                    livestreamEventPayloadBuilder = LivestreamEventPayloadBuilder,
                                    timeHelper = provide(createKey("", TimeHelper::class.java), ParametersHolder()),
                                    hostAppAnalyticsReporter = provide(
                                        createKey("", HostAppAnalyticsReporter::class.java),
                                        ParametersHolder()
                                    ),
                                    subtitleHelper = provide(
                                        createKey("", SubtitleHelper::class.java),
                                        ParametersHolder()
                                    ),
                                    storyBlockCompactStateProvider = provide(
                                        createKey("", StoryBlockCompactStateProvider::class.java),
                                        ParametersHolder()
                                    ),
                                    storyBlockObservable = provide(
                                        createKey("", StoryBlockObservable::class.java),
                                        ParametersHolder()
                                    ),
                                    fullscreenStateHolder = provide(
                                        createKey("", FullscreenStateHolder::class.java),
                                        ParametersHolder()
                                    ),
                                    storyBlockEnteredLivestreamsController = provide(
                                        createKey("", StoryBlockEnteredLivestreamController::class.java),
                                        ParametersHolder()
                                    ),
                                    qosReporter = provide(createKey("", QosReporter::class.java), ParametersHolder()),
                                    audioStateObservable = provide(
                                        createKey("", AudioStateObservable::class.java),
                                        ParametersHolder()
                                    ),
                                    pipObservable = provide(
                                        createKey("", PipObservable::class.java),
                                        ParametersHolder()
                                    ),
                                    logoConfig = provide(createKey("", LogoConfig::class.java), ParametersHolder()),
                                    embedInstanceId = provide(
                                        createKey("embedInstanceId", String::class.java),
                                        ParametersHolder()
                                    ),
                                    playId = provide(createKey("playId", String::class.java), ParametersHolder()),
                                    observePollsUseCase = provide(
                                        createKey("", ObservePollUseCase::class.java),
                                        ParametersHolder()
                                    ),
                                    observeQuestionUseCase = provide(
                                        createKey("", ObserveQuestionUseCase::class.java),
                                        ParametersHolder()
                                    ),
                                    progressTracker = provide(
                                        createKey("", LivestreamProgressTracker::class.java),
                                        ParametersHolder()
                                    ),
                                    networkMonitor = provide(
                                        createKey("", NetworkMonitor::class.java),
                                        ParametersHolder()
                                    )
                                ) as T
                            }
                        }.also { this.factory = it }
                    }
                }
            )
            // Chat messages and pinned messages come from two separate data sources, both resolved
            // from this scope.
            singleProvide(ChatMessagesRepository::class.java, "") { holder ->
                ChatMessagesRepositoryLiveImpl(
                    dataSource = provide(createKey("", LivestreamChatDataSource::class.java), ParametersHolder()),
                    pinMessageDataSource = provide(
                        createKey("", LivestreamPinMessageDataSource::class.java),
                        ParametersHolder()
                    )
                )
            }

            // LiveViewModel requests this repository by key. It reads from the same product data
            // source as the highlight and sold-out repositories.
            singleProvide(UpdateProductEventsRepository::class.java, "") { holder ->
                UpdateProductEventsRepositoryImpl(
                    dataSource = provide(createKey("", LivestreamProductDataSource::class.java), ParametersHolder())
                )
            }

            singleProvide(HighlightProductEventsRepository::class.java, "") { holder ->
                HighlightProductEventsRepositoryLiveImpl(
                    livestreamProductDataSource = provide(createKey("", LivestreamProductDataSource::class.java), ParametersHolder())
                )
            }

            // The use case depends on PollEventsRepository, which is registered just below. This
            // works because provide runs only when the lambda is invoked.
            singleProvide(ObservePollUseCase::class.java, "") {
                ObservePollUseCase(provide(createKey("", PollEventsRepository::class.java), ParametersHolder()))
            }

            // Combines live poll events from the data source with the poll interaction state kept
            // in PollInteractedDataStore.
            singleProvide(PollEventsRepository::class.java, "") {
                PollEventsRepositoryLiveImpl(
                    dataSource = provide(createKey("", LivestreamPollDataSource::class.java), ParametersHolder()),
                    pollInteractedDataStore = provide(
                        createKey("", PollInteractedDataStore::class.java),
                        ParametersHolder()
                    )
                )
            }

            // Follows the same pattern as the poll use case, wrapping the QuestionEventsRepository
            // registered next.
            singleProvide(ObserveQuestionUseCase::class.java, "") {
                ObserveQuestionUseCase(
                    provide(createKey("", QuestionEventsRepository::class.java), ParametersHolder())
                )
            }

            // Combines live question events with the answered state kept in
            // QuestionAnsweredDataStore.
            singleProvide(QuestionEventsRepository::class.java, "") {
                QuestionEventsRepositoryLiveImpl(
                    dataSource = provide(
                        createKey("", LivestreamQuestionDataSource::class.java),
                        ParametersHolder()
                    ),
                    questionAnsweredDataStore = provide(
                        createKey("", QuestionAnsweredDataStore::class.java),
                        ParametersHolder()
                    )
                )
            }

            // Gets its TimeHelper through the factoryProvide entry, so its lookup and
            // LiveViewModel's are separate. It sends its data through EventTrackingRepository and
            // EventTracker.
            singleProvide(LivestreamProgressTracker::class.java, "") {
                LivestreamProgressTrackerImpl(
                    eventTrackingRepository = provide(
                        createKey("", EventTrackingRepository::class.java),
                        ParametersHolder()
                    ),
                    timeHelper = provide(createKey("", TimeHelper::class.java), ParametersHolder()),
                    eventTracker = provide(createKey("", EventTracker::class.java), ParametersHolder())
                )
            }
        }
        // The feature modules from here on join the same scope as the inline module. Their
        // bindings and the ones above can be resolved by one another's keys.
        module(streamerFeatureScopedModule)
        module(heartFeatureScopedModule)
        module(usernameFeatureScopedModule)
        module(announcementFeatureScopedModule)
        module(livestreamChatFeatureScopedModule)
        module(channelConnectorScopedModule)
        module(shoppingFeatureScopedModule)
        // This is the last module added before scope returns the finished DiScope.
        module(showroomGatewayFeatureScopedModule)
    }
}
