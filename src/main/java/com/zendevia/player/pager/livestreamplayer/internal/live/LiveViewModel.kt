/*
 * Drives one livestream page: a small state machine (Loading, Live.NotEntered, Live.Entered,
 * Ended, Failed) and a product list are combined into a LiveUiState, while one-off commands for
 * the view go out on a separate action stream. The first onViewCreated starts long-lived
 * collectors in viewModelScope. They cover status, product, sold-out, highlight, streamer,
 * visibility, caption, poll and question flows, and the call also connects the WebSocket.
 * Visibility and lifecycle calls start or stop the player, which moves the state to Loading or
 * Ended. The player's outcome then arrives through onLivestreamStarted or onLivestreamStartFailed,
 * which sets Live or Failed. Tracking events share one payload built from the current highlights
 * and the elapsed live time. onCleared exits the entered livestream, stops the player and
 * disconnects the WebSocket.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.channelconn.LivestreamWebSocketConnectResult
import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.channelconn.LivestreamWebSocketDisconnectResult
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.common.Interaction
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.common.livestream.LivestreamStreamer
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.common.product.Product
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.livestream.LivestreamJoinChannelResult
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockEnteredLivestreamController
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamProgressTracker
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEventsMapper
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.domain.ActiveStreamersRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.SoldOutProductEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.UpdateProductEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.remotelogger.qos.QosLivestreamStatus
import com.zendevia.remotelogger.qos.QosReporter
import com.zendevia.remotelogger.qos.WebSocketConnected
import com.zendevia.remotelogger.qos.WebSocketDisconnected
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.ShoppingEventsMapper
import com.zendevia.uikit.toPlayable
import com.zendevia.viewoptions.LogoConfig
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Most collaborators are used only from collectors started in onViewCreated, so nothing reacts to
 * remote events until that first call.
 */
internal class LiveViewModel(
    internal val streamable: Streamable,
    private val videoInfo: VideoInfo,
    private val playerSharedViewModel: PlayerSharedViewModel,
    private val livestreamStatusDataSource: LivestreamStatusDataSource,
    private val livestreamWebSocketController: LivestreamWebSocketController,
    private val updateProductEventsRepository: UpdateProductEventsRepository,
    private val activeStreamersRepository: ActiveStreamersRepository,
    private val usernameRepository: UsernameRepository,
    private val soldOutProductEventsRepository: SoldOutProductEventsRepository,
    private val highlightProductEventsRepository: HighlightProductEventsRepository,
    internal val logger: LivestreamLogger,
    private val eventTracker: EventTracker,
    private val livestreamEventPayloadBuilder: LivestreamEventPayloadBuilder,
    private val timeHelper: TimeHelper,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
    private val subtitleHelper: SubtitleHelper,
    private val storyBlockCompactStateProvider: StoryBlockCompactStateProvider,
    private val storyBlockObservable: StoryBlockObservable,
    private val fullscreenStateHolder: FullscreenStateHolder,
    private val storyBlockEnteredLivestreamsController: StoryBlockEnteredLivestreamController,
    private val qosReporter: QosReporter,
    internal val audioStateObservable: AudioStateObservable,
    internal val pipObservable: PipObservable,
    internal val embedInstanceId: String,
    private val playId: String,
    private val logoConfig: LogoConfig,
    private val observePollsUseCase: ObservePollUseCase,
    private val observeQuestionUseCase: ObserveQuestionUseCase,
    private val progressTracker: LivestreamProgressTracker,
    private val networkMonitor: NetworkMonitor,
) : ViewModel() {

    // Seeded from the streamable and replaced only by updateProviderInfo. Whatever value it holds
    // when startLivestreamPlayer runs is the one sent in the StartLivestreamPlayer action.
    private var providerInfo = streamable.providerInfo

    // Feeds uiState and the products collector in onViewCreated. Update events replace the whole
    // list, and sold-out events replace it with copies whose isDisabled flag has changed.
    internal val products: MutableStateFlow<List<Product>> = MutableStateFlow(streamable.products)
    // Only read here, when getLivestreamTrackingPayload passes it to the payload builder, so every
    // tracked event carries its current contents.
    internal val highlightedProducts = mutableListOf<LivestreamProduct>()

    // Ids of products currently marked as sold out
    private val disabledEntityIds = mutableSetOf<String>()
    // observePolls reads this right after PollEventCollector handles each event: non-null shows
    // the poll overlay, null hides it.
    internal var highlightedPoll: Interaction.Poll? = null
    // Passed with the poll into every tracking payload.
    internal var highlightedQuestion: Interaction.Question? = null

    internal var wasMutedBeforeDetached = false

    // Replaced wholesale by each set the streamers repository emits; no merging with earlier sets.
    private val _activeStreamers = MutableStateFlow<Set<LivestreamStreamer>>(emptySet())
    val activeStreamers: StateFlow<Set<LivestreamStreamer>> by this::_activeStreamers

    // Starts as Loading with no interaction; every transition below goes through update, so
    // concurrent writers do not overwrite each other.
    private val state: MutableStateFlow<State> = MutableStateFlow(State.Loading())

    // Eagerly makes the combination run from construction, even with no subscriber. The badge is
    // visible exactly when the logo config does not show the logo. LiveUiState() is only the value
    // before the first combination.
    val uiState: StateFlow<LiveUiState> = combine(state, products) { state, products ->
        state.toLiveUiState(isBadgeVisible = !logoConfig.showLogo, products)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, LiveUiState())

    // Created with no replay and no buffer. An emit with no subscriber is lost, and with
    // subscribers it suspends until each has taken the action.
    internal val _uiAction = MutableSharedFlow<LiveUiAction>()
    val uiAction: SharedFlow<LiveUiAction> by this::_uiAction

    // Guards against starting the collectors twice when the view is recreated for the same view
    // model.
    private var isViewCreatedBefore = false

    // The first call wires everything. A later call, for a new view of the same page, only
    // re-sends PrepareShopping for a non-empty list, because the new view has not prepared
    // shopping yet.
    fun onViewCreated() {
        logger.i("${streamable.id} - onViewCreated")
        if (isViewCreatedBefore) {
            // A new view of the same page: the collectors below already run; only its shopping is prepared.
            if (products.value.isNotEmpty()) sendUiAction(LiveUiAction.PrepareShopping(products.value))
            return
        }
        isViewCreatedBefore = true
        observeStatusEvents()
        observeUpdateProductsEvents()
        observeStreamerEvents()
        observeDisabledProductEvents()
        observeHighlightedProductEvents()
        observeVisibilityChanges()
        observeLiveCaptionChanges()
        observeSharedViewModelActions()
        observePolls()
        observeQuestions()
        // Every state value, including the initial Loading, is mapped to a swipe lock or unlock
        // request.
        state.onEach(::updateSwipeState).launchIn(viewModelScope)

        // The products collector below receives the current list first too, so a non-empty initial
        // list makes both paths send PrepareShopping.
        if (streamable.products.isNotEmpty()) {
            sendUiAction(LiveUiAction.PrepareShopping(products.value))
        }
        connectWebSocket()
        // Started after the first connect so that only later network changes trigger a reconnect.
        observerConnectionChanges()
        viewModelScope.launch {
            // Emits directly rather than through sendUiAction, so collecting the next list waits
            // until subscribers have taken both actions. UpdateShoppingProducts is sent even for
            // an empty list.
            products.collect {
                if (it.isNotEmpty()) {
                    _uiAction.emit(LiveUiAction.PrepareShopping(it))
                }
                _uiAction.emit(LiveUiAction.UpdateShoppingProducts(it))
            }
        }
    }

    // Only Entered locks swiping; every other state unlocks it. Since state is a StateFlow, this
    // runs once per distinct value, so a chat-focus change inside Entered re-sends the lock.
    internal fun updateSwipeState(state: State) {
        playerSharedViewModel.onEvent(
            when (state) {
                is State.Live.Entered -> PlayerSharedViewModel.UiEvent.OnSwipeLockRequired
                else -> PlayerSharedViewModel.UiEvent.OnSwipeUnLockRequired
            },
        )
    }

    private fun observerConnectionChanges() {
        viewModelScope.launch {
            // drop(1) skips the first value, which is the network state at subscription time.
            // After that, each switch to online reconnects; going offline does nothing here.
            networkMonitor.networkAvailableStateFlow.drop(1).collectLatest { isOnline ->
                if (isOnline) {
                    connectWebSocket()
                }
            }
        }
    }

    // Failures are only logged. No retry happens here; a new attempt comes only from a later call,
    // such as the network coming back online.
    internal fun connectWebSocket() {
        viewModelScope.launch {
            logger.i("${streamable.id} - Subscribing livestream WebSocket")
            when (val result = livestreamWebSocketController.connect()) {
                LivestreamWebSocketConnectResult.Success -> {
                    logger.d("${streamable.id} - Subscribed livestream WebSocket")
                }

                is LivestreamWebSocketConnectResult.Failure.ConnectionRejected -> {
                    logger.e(
                        "${streamable.id} - Error subscribing livestream WebSocket - Reason: connection rejected ${result.cause}",
                    )
                }

                LivestreamWebSocketConnectResult.Failure.ConnectionTimeout -> {
                    logger.e(
                        "${streamable.id} - Error subscribing livestream WebSocket - Reason: connection time out",
                    )
                }

                LivestreamWebSocketConnectResult.Failure.NoConnectionError -> {
                    logger.e(
                        "${streamable.id} - Error subscribing livestream WebSocket - Reason: no connection error",
                    )
                }

                LivestreamWebSocketConnectResult.Failure.UnknownConnectionError -> {
                    logger.e(
                        "${streamable.id} - Error subscribing livestream WebSocket - Reason: connection unknown error",
                    )
                }
            }
        }
    }

    // Called only from onCleared; after this the username repository is destroyed for this page.
    private fun stopUsernameObserving() {
        logger.i("Stop observing username changes")
        usernameRepository.destroy()
    }

    private fun observeSharedViewModelActions() {
        viewModelScope.launch {
            // The collector receives this view model and suspends this coroutine for as long as
            // the shared action flow is collected.
            playerSharedViewModel.actionFlow.collect(SharedViewModelActionCollector(this@LiveViewModel))
        }
    }

    // Recomputed on each read, so the value reflects the provider's state at that moment.
    internal val isStoryBlockCompactView: Boolean get() = storyBlockCompactStateProvider.isInCompactStoryBlockView()

    // Requires both conditions: this embed instance is fullscreen and the controller has recorded
    // this streamable as entered.
    private fun isEntered(): Boolean =
        fullscreenStateHolder.isFullscreen(embedInstanceId) &&
            storyBlockEnteredLivestreamsController.isEntered(streamable.id)

    private fun observeLiveCaptionChanges() {
        // Only Entered stores the caption flag. For any other state, return@onEach leaves the
        // update lambda without writing, so the state stays as it is. onEnterLivestreamClicked and
        // onLivestreamStarted instead read the current caption value when they create Entered.
        subtitleHelper.subtitleStateFlow
            .onEach { subtitleState ->
                state.update { currentState ->
                    when (currentState) {
                        is State.Loading,
                        is State.Failed,
                        is State.Ended,
                        is State.Live.NotEntered,
                            -> return@onEach
                        is State.Live.Entered ->
                            currentState.copy(
                                isLiveCaptionOn = subtitleState.isLiveCaptionOn,
                            )
                    }
                }
            }.launchIn(viewModelScope)
    }

    private fun observeDisabledProductEvents() {
        // Null events are dropped. Each remaining event is routed to one of three handlers that
        // keep disabledEntityIds and the products' isDisabled flags in step.
        soldOutProductEventsRepository.getSoldOutProductEventFlow()
            .filterNotNull()
            .onEach { soldOutProductEvent ->
                when (soldOutProductEvent) {
                    is SoldOutProductEvent.SingleProduct.Disabled -> handleDisableProduct(soldOutProductEvent)
                    is SoldOutProductEvent.SingleProduct.Enabled -> handleEnableProduct(soldOutProductEvent)
                    is SoldOutProductEvent.Reset -> handleResetDisabledProduct(soldOutProductEvent)
                }
            }
            .launchIn(viewModelScope)
    }

    private fun observeHighlightedProductEvents() {
        viewModelScope.launch {
            logger.i("${streamable.id} - Subscribing to highlight product events")

            highlightProductEventsRepository
                .highlightProductEventsFlow
                .collect(HighlightedProductEventCollector(this@LiveViewModel))
        }
    }

    // A product matches when its internalId equals the event product's id; an id not in the list
    // changes nothing. update may run its lambda again under concurrent writes, and adding to the
    // set can be repeated without harm.
    private fun handleDisableProduct(soldOutProductEvent: SoldOutProductEvent.SingleProduct.Disabled) {
        products.update {
            it.map { product ->
                if (product.internalId == soldOutProductEvent.product.id) {
                    disabledEntityIds.add(product.internalId)
                    product.copy(isDisabled = true)
                } else {
                    product
                }
            }
        }
    }

    // Mirrors handleDisableProduct: the matching product is re-enabled and its id removed from the
    // set, so onHighlightedProductClicked can show it again.
    private fun handleEnableProduct(soldOutProductEvent: SoldOutProductEvent.SingleProduct.Enabled) {
        products.update {
            it.map { product ->
                if (product.internalId == soldOutProductEvent.product.id) {
                    disabledEntityIds.remove(soldOutProductEvent.product.id)
                    product.copy(isDisabled = false)
                } else {
                    product
                }
            }
        }
    }

    // Rebuilds the sold-out set from scratch. Example: with products A, B and C and
    // disabledProducts [B], the set becomes {B}, B gets isDisabled true, and A and C become
    // enabled even if they were disabled before. The local isEnabled is true for the listed
    // products, and that value is written to isDisabled.
    private fun handleResetDisabledProduct(soldOutProductEvent: SoldOutProductEvent.Reset) {
        products.update { list ->
            disabledEntityIds.clear()
            list.map { product ->
                val isEnabled = soldOutProductEvent.disabledProducts.any { it.id == product.internalId }
                if (isEnabled) {
                    disabledEntityIds.add(product.internalId)
                }
                product.copy(isDisabled = isEnabled)
            }
        }
    }

    // CompleteLivestream is forwarded to the shared view model. Activated and Paused matter only
    // while this streamable is the visible element. A different non-null payload updates
    // providerInfo and asks for a restart. startLivestreamPlayer does nothing while Live, so a
    // change arriving then only affects the next start.
    private fun observeStatusEvents() {
        livestreamStatusDataSource
            .statusEventFlow
            .filterNotNull()
            .onEach {
                logger.v("${streamable.id} - Livestream status change event: $it")
                if (it is LivestreamStatusEvent.CompleteLivestream) {
                    playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnLivestreamCompleted(streamable))
                }

                if (it is LivestreamStatusEvent.Activated || it is LivestreamStatusEvent.Paused) {
                    if (streamable.id == playerSharedViewModel.getVisibleElementId().value) {
                        // Both branches read the payload separately because it is read through
                        // each event type. The else branch exits the lambda for any other event.
                        val isUpdated = when (it) {
                            is LivestreamStatusEvent.Activated -> {
                                updateProviderInfo(providerPayload = it.payload)
                            }
                            is LivestreamStatusEvent.Paused -> {
                                updateProviderInfo(providerPayload = it.payload)
                            }
                            else -> return@onEach
                        }
                        if (isUpdated) {
                            startLivestreamPlayer()
                        }
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    // The latest set is exposed through activeStreamers; previous values are overwritten, not
    // combined.
    private fun observeStreamerEvents() {
        logger.i("${streamable.id} - Subscribing to streamers events")
        activeStreamersRepository
            .activeStreamersFlow
            .onEach {
                logger.d("Observing joined streamers activeStreamers: $it")
                _activeStreamers.value = it
            }.launchIn(viewModelScope)
    }

    // UpdateProducts replaces the list, and its isDisabled flags are taken as they come;
    // disabledEntityIds is not touched. Reset replaces the list and emits in order:
    // HideProductsAttachment, then PrepareShopping if the list is non-empty, then
    // ShowProductsAttached with whether it is non-empty. Setting products.value also wakes the
    // products collector from onViewCreated, which sends its own shopping actions.
    private fun observeUpdateProductsEvents() {
        viewModelScope.launch {
            logger.i("${streamable.id} - Subscribing livestream update products changes")
            updateProductEventsRepository
                .updateProductsEventsFlow
                .collect { payload ->
                    when (payload) {
                        is UpdateProductEvent.UpdateProducts -> {
                            val newProducts = payload.products
                            products.value = newProducts
                            if (newProducts.isNotEmpty()) {
                                _uiAction.emit(LiveUiAction.PrepareShopping(products.value))
                            }
                        }

                        is UpdateProductEvent.Reset -> {
                            products.value = payload.products
                            _uiAction.emit(
                                LiveUiAction.HideProductsAttachment,
                            )
                            if (payload.products.isNotEmpty()) {
                                _uiAction.emit(LiveUiAction.PrepareShopping(products.value))
                            }
                            _uiAction.emit(
                                LiveUiAction.ShowProductsAttached(payload.products.isNotEmpty()),
                            )
                        }
                    }
                }
        }
    }

    // Each emitted visible id is compared with this streamable's id, so a page switch stops the
    // page being left and starts the page becoming visible.
    private fun observeVisibilityChanges() {
        playerSharedViewModel.getVisibleElementId()
            .onEach {
                val isVisible = streamable.id == it
                onVisibilityChanged(isVisible)
            }
            .launchIn(viewModelScope)
    }

    // Visible but in a fullscreen compact story block counts as not resumable, so the player is
    // stopped there as well.
    private fun onVisibilityChanged(isVisible: Boolean) {
        logger.i("${streamable.id} - Visibility changed: $isVisible")
        if (isVisible && shouldResumeIfStoryBlock()) {
            startLivestreamPlayer()
        } else {
            stopLivestreamPlayer()
        }
    }

    // While Live, the non-local return leaves the state unchanged and sends nothing. From Loading,
    // Ended or Failed, the call sends StartLivestreamPlayer with the current providerInfo and
    // moves to Loading, keeping the interaction state. From Loading this re-sends the start
    // action. A fullscreen story block that is coming back from Ended while entered also tracks
    // StartActiveWatch and reports UserJoined.
    internal fun startLivestreamPlayer(restartMuted: Boolean = false) {
        state.update { currentState ->
            when (currentState) {
                is State.Loading,
                is State.Ended,
                is State.Failed,
                    -> Unit
                is State.Live -> return
            }

            if (storyBlockObservable.isStoryBlock &&
                storyBlockObservable.isInFullscreen &&
                currentState is State.Ended &&
                isEntered()
            ) {
                trackLivestreamEvent(LivestreamEvent.StartActiveWatch)
                hostAppAnalyticsReporter.report(LivestreamAnalyticEvent.UserJoined(videoInfo))
            }
            sendUiAction(LiveUiAction.StartLivestreamPlayer(providerInfo, restartMuted))
            State.Loading(currentState.interactionState)
        }
    }

    // Sent once onLivestreamStarted has moved the state into Live; the provider is reported by its
    // lowercase name.
    private fun reportConnection() {
        qosReporter.report(
            WebSocketConnected(
                "",
                0L,
                true,
                QosLivestreamStatus.ACTIVE,
                streamable.id,
                providerInfo.name.name.lowercase(),
                "6.14.0",
            ),
        )
    }

    // isError is true when stopLivestreamPlayer leaves Entered and false when the player failed to
    // start.
    private fun reportDisconnect(isError: Boolean) {
        qosReporter.report(
            WebSocketDisconnected(
                "1.0.1",
                isError,
                0L,
                false,
                QosLivestreamStatus.IDLE,
                streamable.id,
                providerInfo.name.name.lowercase(),
                "6.14.0",
            ),
        )
    }

    // Entered is checked before the state is set to Ended, so the disconnect and UserLeft reports
    // happen only when an entered viewer leaves. Because the state is already Ended after a first
    // stop, repeated calls (visibility loss, onStopped, onCleared) do not report again. Progress
    // tracking stops and StopLivestreamPlayer is sent on every call.
    private fun stopLivestreamPlayer() {
        val confirmedDisconnectError = state.value is State.Live.Entered
        if (confirmedDisconnectError) {
            reportDisconnect(isError = true)
            hostAppAnalyticsReporter.report(LivestreamAnalyticEvent.UserLeft(videoInfo))
        }
        progressTracker.stopTracking()
        sendUiAction(LiveUiAction.StopLivestreamPlayer)
        state.update { State.Ended(it.interactionState) }
    }

    // The offset is fixed at 0, so the result is the full live duration in milliseconds, converted
    // by timeHelper into seconds.
    private val elapsedTime: Double
        get() {
            val liveDuration = getLiveDuration()
            val tempProgressTime = 0L
            return timeHelper.millisToSecondsAndMicrosecondsPrecision(liveDuration - tempProgressTime)
        }

    // Returns 0 when there is no start string or when parsing yields null. Otherwise the result is
    // current time minus start; for example, a start 90 000 ms ago gives 90000.
    private fun getLiveDuration(): Long {
        var correctedDuration = 0.toLong()
        streamable.startedAtStr?.let { startedAt ->
            val startedAtDate = timeHelper.parseUTCDate(startedAt)
            startedAtDate?.let { startTime ->
                correctedDuration = timeHelper.currentTime() - startTime.time
            }
        }
        return correctedDuration
    }

    // Rebuilt for every tracked event, so highlights and elapsed time are read at tracking time.
    private fun getLivestreamTrackingPayload(): Map<String, Any> {
        return livestreamEventPayloadBuilder.build(
            streamable,
            elapsedTime,
            true,
            highlightedProducts,
            highlightedPoll,
            highlightedQuestion,
        )
    }

    // False only when the story block is fullscreen and also in its compact view; any other
    // combination allows playback.
    private fun shouldResumeIfStoryBlock(): Boolean {
        return !storyBlockObservable.isInFullscreen || !storyBlockCompactStateProvider.isInCompactStoryBlockView()
    }

    // Applies the same visibility and story-block check as onVisibilityChanged, so returning to
    // the foreground restarts only the visible, resumable page.
    fun onStart() {
        if (streamable.id == playerSharedViewModel.getVisibleElementId().value && shouldResumeIfStoryBlock()) {
            startLivestreamPlayer()
        }
    }

    fun onStopped() {
        stopLivestreamPlayer()
    }

    fun onCloseClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnCloseClicked)
    }

    // The entered mark, engagement tracking and progress tracking happen before any state check,
    // so they happen even when the state does not change. In a compact story block, entering is
    // handed to the shared view model. Otherwise only NotEntered becomes Entered, with the current
    // caption flag; any other state returns from the method, skipping shopping hydration and the
    // join analytics.
    fun onEnterLivestreamClicked() {
        storyBlockEnteredLivestreamsController.onLivestreamEntered(streamable.id)
        eventTracker.track(TrackingEvent.PlaybackEvent.OnUserEngagedWithIntractableVideo(streamable.toPlayable(), playId))
        viewModelScope.launch {
            progressTracker.startTracking(streamable)
        }

        if (isStoryBlockCompactView) {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnEnterLivestreamInCompactStoryBlock)
            return
        }

        state.update { currentState ->
            when (currentState) {
                is State.Failed,
                is State.Loading,
                is State.Ended,
                is State.Live.Entered,
                    -> return
                is State.Live.NotEntered -> currentState.copyAsEntered(
                    isLiveCaptionOn = subtitleHelper.subtitleStateFlow.value.isLiveCaptionOn,
                )
            }
        }
        if (products.value.isNotEmpty()) {
            sendUiAction(LiveUiAction.RequestShoppingHydration)
        }
        trackLivestreamEvent(LivestreamEvent.StartActiveWatch)
        hostAppAnalyticsReporter.report(LivestreamAnalyticEvent.UserJoined(videoInfo))
    }

    // Chat focus is kept only in Entered; toLiveUiState uses it to choose which overlays are
    // shown.
    fun onChatInputFocusChanged(isFocused: Boolean) {
        state.update { currentState ->
            when (currentState) {
                is State.Loading,
                is State.Ended,
                is State.Failed,
                is State.Live.NotEntered,
                    -> return
                is State.Live.Entered -> currentState.copy(
                    chatState = if (isFocused) {
                        State.Live.Entered.ChatState.FOCUSED
                    } else {
                        State.Live.Entered.ChatState.NOT_FOCUSED
                    },
                )
            }
        }
    }

    fun onChatMessageSent() {
        trackLivestreamEvent(LivestreamEvent.SendChat)
    }

    fun onHeartSent() {
        trackLivestreamEvent(LivestreamEvent.SendHeart)
    }

    fun onMoreClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnMoreClicked(streamable))
    }

    fun onNextClicked() {
        playerSharedViewModel.onEvent(
            PlayerSharedViewModel.UiEvent.OnNextClicked(
                streamable.toPlayable(),
                playId,
            ),
        )
    }

    fun onPreviousClicked() {
        playerSharedViewModel.onEvent(
            PlayerSharedViewModel.UiEvent.OnPrevClicked(
                streamable.toPlayable(),
                playId,
            ),
        )
    }

    // The answer is tracked together with the current payload, including the highlighted poll at
    // that moment.
    fun onPollInteractionAnswered(answer: String) {
        eventTracker.track(
            TrackingEvent.Interactions.SubmitPollResponse(
                streamable.toPlayable(),
                playId,
                answer,
                getLivestreamTrackingPayload(),
            ),
        )
    }

    fun onQuestionInteractionAnswered() {
        eventTracker.track(
            TrackingEvent.Interactions.SubmitQuestionResponse(
                streamable.toPlayable(),
                playId,
                getLivestreamTrackingPayload(),
            ),
        )
    }

    // Any state becomes Failed with its interaction state kept, and the disconnect is reported as
    // not an error.
    fun onLivestreamStartFailed(result: LivestreamJoinChannelResult) {
        logger.w("Unable to join channel! $result")
        state.update { currentState -> State.Failed(currentState.interactionState) }
        reportDisconnect(isError = false)
    }

    // Ignored when already Live; the non-local return also skips reportConnection. From Loading,
    // Failed or Ended, the page becomes Entered if isEntered holds, and progress tracking starts;
    // otherwise it becomes NotEntered. The collapsed flag is read from the compact view at this
    // moment.
    fun onLivestreamStarted() {
        state.update { currentState ->
            when (currentState) {
                is State.Live.NotEntered,
                is State.Live.Entered,
                    -> return

                is State.Failed,
                is State.Loading,
                is State.Ended,
                    -> Unit
            }

            if (isEntered()) {
                viewModelScope.launch {
                    progressTracker.startTracking(streamable)
                }
                State.Live.Entered(
                    isLiveCaptionOn = subtitleHelper.subtitleStateFlow.value.isLiveCaptionOn,
                    interactionState = currentState.interactionState,
                    isInCollapsedStoryBlock = isStoryBlockCompactView,
                )
            } else {
                State.Live.NotEntered(
                    interactionState = currentState.interactionState,
                    isInCollapsedStoryBlock = isStoryBlockCompactView,
                )
            }
        }

        reportConnection()
    }

    // ShoppingEventsMapper turns the shopping event, feed element, play id and current payload
    // into one tracking event.
    fun onShoppingEvent(event: ShoppingEvent, element: FeedElement) {
        val shoppingEvent = with(ShoppingEventsMapper) { event.toTrackingEvent(element, playId, getLivestreamTrackingPayload()) }
        eventTracker.track(shoppingEvent)
    }

    // Exits the entered record and stops username observing before stopping the player, so a
    // viewer still Entered is reported as leaving. A WebSocket disconnect with no connection is
    // only logged as a warning.
    override fun onCleared() {
        storyBlockEnteredLivestreamsController.onLivestreamExited(streamable.id)
        stopUsernameObserving()
        stopLivestreamPlayer()
        when (livestreamWebSocketController.disconnect()) {
            LivestreamWebSocketDisconnectResult.Success -> {
                logger.d("${streamable.id} - Livestream WebSocket disconnected")
            }

            LivestreamWebSocketDisconnectResult.Failure.NoConnection -> {
                logger.w(
                    "${streamable.id} - No connection to disconnect livestream WebSocket",
                )
            }
        }
        progressTracker.stopTracking()
        super.onCleared()
    }

    // Ignored unless Entered. Product details open only for an available product whose id is not
    // in the sold-out set, but the click is tracked for every Entered click, including sold-out
    // products.
    fun onHighlightedProductClicked(product: Product) {
        when (state.value) {
            is State.Ended,
            is State.Failed,
            is State.Live.NotEntered,
            is State.Loading,
                -> return

            is State.Live.Entered -> {
                if (product.isAvailable && !disabledEntityIds.contains(product.internalId)) {
                    sendUiAction(LiveUiAction.ShowShoppingProductDetails(product))
                }
            }
        }
        trackLivestreamEvent(LivestreamEvent.ClickedHighlightedProduct(product.businessStore.id, product.currency))
    }

    // The shopping overlay opens only after the viewer has entered; every other state ignores the
    // tap.
    fun onShoppingBagClicked() {
        when (state.value) {
            is State.Ended,
            is State.Failed,
            is State.Live.NotEntered,
            is State.Loading,
                -> return

            is State.Live.Entered -> sendUiAction(LiveUiAction.ShowShoppingOverlay)
        }
    }

    // Builds the payload first, then lets LivestreamEventsMapper combine it with the play id into
    // the tracked event.
    private fun trackLivestreamEvent(event: LivestreamEvent) {
        val livestreamTrackingPayload = getLivestreamTrackingPayload()
        val livestream =
            with(LivestreamEventsMapper) { event.toTrackingEvent(playId, livestreamTrackingPayload) }
        eventTracker.track(livestream)
    }

    // Showing sets POLL and replaces a shown question. Hiding clears the interaction only when
    // POLL is current. For example, with QUESTION current, a poll-hide returns without change,
    // while a poll-show switches to POLL. Loading, Ended and Failed each have a single property,
    // so their copy is positional.
    fun onPollVisibilityChanged(isVisible: Boolean) {
        state.update { currentState ->
            if (!isVisible && currentState.interactionState != InteractionState.POLL) {
                return
            } else {
                val newInteractionState = if (isVisible) InteractionState.POLL else InteractionState.NONE
                when (currentState) {
                    is State.Ended -> currentState.copy(newInteractionState)
                    is State.Failed -> currentState.copy(newInteractionState)
                    is State.Live.Entered -> currentState.copy(interactionState = newInteractionState)
                    is State.Live.NotEntered -> currentState.copy(interactionState = newInteractionState)
                    is State.Loading -> currentState.copy(newInteractionState)
                }
            }
        }
    }

    // Same rules as onPollVisibilityChanged with QUESTION: hiding a question never clears a poll
    // that is currently shown.
    fun onQuestionVisibilityChanged(isVisible: Boolean) {
        state.update { currentState ->
            if (!isVisible && currentState.interactionState != InteractionState.QUESTION) {
                return
            } else {
                val newInteractionState = if (isVisible) InteractionState.QUESTION else InteractionState.NONE
                when (currentState) {
                    is State.Ended -> currentState.copy(newInteractionState)
                    is State.Failed -> currentState.copy(newInteractionState)
                    is State.Live.Entered -> currentState.copy(interactionState = newInteractionState)
                    is State.Live.NotEntered -> currentState.copy(interactionState = newInteractionState)
                    is State.Loading -> currentState.copy(newInteractionState)
                }
            }
        }
    }

    // A new PollEventCollector handles each event; visibility is then derived from highlightedPoll
    // being non-null.
    private fun observePolls() {
        viewModelScope.launch {
            observePollsUseCase().collect {
                PollEventCollector(this@LiveViewModel).emit(it)
                onPollVisibilityChanged(highlightedPoll != null)
            }
        }
    }

    // Shown for a pinned question, or for a Reset that carries a pinned question; any other event
    // hides it, but only if QUESTION is current.
    private fun observeQuestions() {
        viewModelScope.launch {
            observeQuestionUseCase().filterNotNull().collect {
                QuestionEventCollector(this@LiveViewModel).emit(it)
                onQuestionVisibilityChanged(it is QuestionEvent.Question.Pinned || (it as? QuestionEvent.Reset)?.pinnedQuestion != null)
            }
        }
    }

    // Returns true only when the payload is non-null and differs by equality from the stored one.
    // The caller restarts the player only in that case.
    private fun updateProviderInfo(providerPayload: MultihostLivestreamProviderPayload?): Boolean {
        return if (providerPayload == null || providerInfo.payload == providerPayload) {
            false
        } else {
            providerInfo = providerInfo.copy(payload = providerPayload)
            true
        }
    }

    // Emits from a new coroutine so that non-suspending callers can send. Actions given in one
    // call keep their order.
    internal fun sendUiAction(vararg uiActions: LiveUiAction) {
        viewModelScope.launch {
            uiActions.forEach {
                _uiAction.emit(it)
            }
        }
    }

    // Every state carries the interaction state, so transitions between states can keep which
    // overlay is shown.
    sealed interface State {
        val interactionState: InteractionState

        /**
         * Ended passes no badge flag, so it shows LiveUiState defaults. Entered builds the state
         * positionally: several flags require no poll or question and no collapsed story block,
         * one also needs focused chat, one needs unfocused chat and no collapse, and one follows a
         * non-empty product list. For example, with a poll shown, every interaction-gated flag is
         * false.
         */
        fun toLiveUiState(
            isBadgeVisible: Boolean,
            products: List<Product>,
        ): LiveUiState = when (this) {
            is Loading -> LiveUiState(
                isLoadingVisible = true,
                isBadgeVisible = isBadgeVisible,
            )

            is Failed -> LiveUiState(
                isInErrorState = true,
                isBadgeVisible = isBadgeVisible,
            )

            is Ended -> LiveUiState()

            is Live.NotEntered -> LiveUiState(
                isEnterBtnVisible = true,
                isBadgeVisible = isBadgeVisible,
            )

            is Live.Entered -> LiveUiState(
                false,
                false,
                false,
                true,
                true,
                true,
                true,
                true,
                interactionState == InteractionState.NONE && !isInCollapsedStoryBlock,
                interactionState == InteractionState.NONE && !isInCollapsedStoryBlock,
                interactionState == InteractionState.NONE && !isInCollapsedStoryBlock,
                chatState == Live.Entered.ChatState.FOCUSED &&
                    interactionState == InteractionState.NONE &&
                    !isInCollapsedStoryBlock,
                chatState != Live.Entered.ChatState.FOCUSED &&
                    !isInCollapsedStoryBlock,
                interactionState == InteractionState.NONE && !isInCollapsedStoryBlock,
                products.isNotEmpty(),
                true,
                true,
                isInCollapsedStoryBlock,
                true,
                isLiveCaptionOn,
                isBadgeVisible,
            )
        }

        data class Ended(override val interactionState: InteractionState) : State

        data class Failed(override val interactionState: InteractionState) : State

        sealed interface Live : State {
            val isInCollapsedStoryBlock: Boolean

            /**
             * Chat starts unfocused; the caption and collapsed flags must be given when it is
             * created.
             */
            data class Entered(
                override val interactionState: InteractionState = InteractionState.NONE,
                val isLiveCaptionOn: Boolean,
                val chatState: ChatState = ChatState.NOT_FOCUSED,
                override val isInCollapsedStoryBlock: Boolean,
            ) : Live {

                /**
                 * FOCUSED and NOT_FOCUSED are set only by onChatInputFocusChanged.
                 */
                enum class ChatState { NOT_FOCUSED, FOCUSED }
            }

            /**
             * NotEntered defaults to collapsed, but both creators here pass the compact view flag
             * explicitly.
             */
            data class NotEntered(
                override val interactionState: InteractionState = InteractionState.NONE,
                override val isInCollapsedStoryBlock: Boolean = true,
            ) : Live {
                /**
                 * Keeps the interaction and collapsed flags; chat starts NOT_FOCUSED through
                 * Entered's default.
                 */
                fun copyAsEntered(isLiveCaptionOn: Boolean): Entered = Entered(
                    interactionState = interactionState,
                    isLiveCaptionOn = isLiveCaptionOn,
                    isInCollapsedStoryBlock = isInCollapsedStoryBlock,
                )
            }
        }

        /**
         * The initial state; startLivestreamPlayer re-creates it with the previous interaction
         * state.
         */
        data class Loading(override val interactionState: InteractionState = InteractionState.NONE) : State
    }

    // Which overlay is currently shown; at most one is shown at a time, and NONE enables the
    // overlays gated in toLiveUiState.
    enum class InteractionState { NONE, POLL, QUESTION }
}
