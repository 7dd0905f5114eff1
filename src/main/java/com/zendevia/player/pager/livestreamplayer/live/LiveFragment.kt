/*
 * Shows one livestream page inside the player pager. It builds its dependency scope from the
 * streamable id argument, inflates the view binding, wires chat, shopping, polls, questions,
 * hearts and navigation, and then collects LiveViewModel's uiState and uiAction flows. State flags
 * drive which views are visible, and actions start or stop the livestream player. A start asks
 * PlayerOrchestrator for a player, initializes it, attaches its view, joins the channel and
 * reports the result back to the view model. The player, its start job, the transcription job and
 * the binding are shared across these steps, and onDestroyView releases them. Each setup hook
 * returns early when the scope has no parent.
 */
package com.zendevia.player.pager.livestreamplayer.live

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.toggleKeepScreenOn
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.lazyInject
import com.zendevia.di.android.lazyViewModel
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.livestream.LivestreamError
import com.zendevia.livestream.LivestreamInitializationResult
import com.zendevia.livestream.LivestreamJoinChannelResult
import com.zendevia.livestream.LivestreamLeaveChannelResult
import com.zendevia.livestream.LivestreamMultihostController
import com.zendevia.livestream.LivestreamPlayer
import com.zendevia.livestream.LivestreamPlayerFactoryResult
import com.zendevia.livestream.LivestreamStateObservable
import com.zendevia.logger.LogTarget
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.layoutManager.PreviousNextVideoLayoutManager
import com.zendevia.player.common.makeFitMode
import com.zendevia.player.common.makeFullScreen
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLiveBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiAction
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiState
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveViewModel
import com.zendevia.player.pager.livestreamplayer.internal.live.livestreamLiveScope
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesView
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation.HeartView
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.uikit.toPlayable
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

internal class LiveFragment : ScopeAwareFragment(), PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {

    /**
     * Built lazily from streamableId with a non-null assertion. onCreate assigns the id first, so
     * the scope must not be read before onCreate runs, or it throws NullPointerException.
     */
    override val scope: DiScope by lazy { livestreamLiveScope(streamableId!!) }
    private val embedInstanceId: String by lazyInject("embedInstanceId")

    /**
     * Null means no player is held. getLivestreamPlayer returns early while this is set, so one
     * player is reused by later starts until stopLivestreamPlayer or onDestroyView clears it.
     */
    private var livestreamPlayer: LivestreamPlayer? = null
    /**
     * Coroutine of the most recent start request. A new start and onDestroyView both cancel it.
     */
    private var getPlayerJob: Job? = null
    /**
     * Collects transcription for the current player in the view lifecycle scope.
     * stopLivestreamPlayer cancels it.
     */
    private var transcriptionJob: Job? = null

    private var streamableId: String? = null

    /**
     * Set only between onCreateView and onDestroyView. Reading binding outside that window throws
     * NullPointerException.
     */
    private var _binding: FwLivestreamPlayerFragmentLiveBinding? = null
    internal val binding get() = _binding!!
    private val livestreamPlayerView get() = binding.livestreamPlayerView
    private val shoppingOverlay get() = binding.shoppingOverlay

    /**
     * Assigned in initViews, which runs only when setup is not skipped. Reading it earlier, or on
     * a skipped fragment, throws UninitializedPropertyAccessException.
     */
    internal lateinit var previousNextVideoLayoutManager: PreviousNextVideoLayoutManager

    private val streamable: Streamable by lazyInject()
    private val viewModel: LiveViewModel by lazyViewModel()
    private val playerSharedViewModel: PlayerSharedViewModel by lazyInject()
    private val playerOrchestrator: PlayerOrchestrator by lazyInject()
    private val isMuteButtonVisible: Boolean by lazyInject<Boolean>("MUTE_BUTTON_VISIBILITY_QUALIFIER")
    private val isShowCaption: Boolean by lazyInject<Boolean>("PLAYER_SHOW_CAPTION")
    private val playerMode: PlayerMode by lazyInject()
    private val eventTracker: EventTracker by lazyInject()
    private val logger: LivestreamLogger by lazyInject()
    private val errorReporter: FwErrorReporter by lazyInject()
    private val audioStateObservable: AudioStateObservable by lazyInject()
    private val storyBlockCompactStateProvider: StoryBlockCompactStateProvider by lazyInject()
    /**
     * Resolved from the scope in onViewCreated and destroyed in onDestroyView.
     */
    private var keyboardUtils: KeyboardUtils? = null

    /**
     * Starts disabled. It is turned on when the shopping overlay is shown or product details open,
     * and off when the overlay is dismissed. While it is on, back presses go to the overlay
     * instead of the default handling.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            shoppingOverlay.backButtonPressed()
        }
    }

    // Without a parent scope the fragment skips its setup
    private val initializationSkipped get() = scope.parentScope == null

    private val accessibilityStateChangeListener = AccessibilityManager.TouchExplorationStateChangeListener {
        // Runs in the view's lifecycle scope, so the ViewModel call is tied to the current view.
        // Without a view the change is not applied.
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
            applyTalkbackMode(it)
        }
    }

    /**
     * The cast requires a FragmentActivity host; any other context throws ClassCastException.
     * onDetach removes the callback again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as FragmentActivity).onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so any scope access from that call already finds the id.
        // A missing argument throws IllegalArgumentException.
        streamableId = arguments?.getString(STREAMABLE_ID_ARG) ?: throw IllegalArgumentException("Cannot proceed without FeedElement id!")
        super.onCreate(savedInstanceState)

        // A skipped fragment registers no accessibility listener. The removal in onDetach then has
        // nothing to remove.
        if (initializationSkipped) return

        setupAccessibilityListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent. The fragment manager attaches the returned root to the
        // container.
        _binding = FwLivestreamPlayerFragmentLiveBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The inflated view stays empty: no views are initialized and no flows are collected.
        if (initializationSkipped) return

        val keyboardUtilsKey = createKey("", KeyboardUtils::class.java)
        // A missing KeyboardUtils in the scope fails fast with IllegalStateException naming the
        // type.
        keyboardUtils = scope.provideOrNull(keyboardUtilsKey, ParametersHolder()) as KeyboardUtils?
            ?: throw IllegalStateException("No value found for type ${KeyboardUtils::class.java}")
        // Views are initialized before any collector starts, so the first rendered state and
        // action find their listeners in place.
        initViews(binding)
        playerSharedViewModel.onUpdateFeedElementState()

        // Each flow gets its own coroutine on the view lifecycle. That lifecycle reaches DESTROYED
        // before onDestroyView runs, so these collectors stop before _binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { renderUiState(binding, it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiAction.collect { handleUiAction(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished update when a newer last-feed-item value
            // arrives.
            playerSharedViewModel.lastFeedItemFlow.collectLatest { updateArrowsAndPlayerBehavior(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.getVisibleElementId().collect { handleVisibilityChanged(it) }
        }
        // Active streamers reach the player only if it is a multihost controller. An emission with
        // no player is dropped, but startLivestreamPlayer pushes the current value once a player
        // is initialized.
        viewModel.activeStreamers.mapLatest {
            (livestreamPlayer as? LivestreamMultihostController)?.updateActiveStreamers(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // lifecycleScope launches on the immediate main dispatcher, so every collector above is
        // already subscribed when the view model is told the view exists.
        viewModel.onViewCreated()
    }

    override fun onStart() {
        super.onStart()

        if (initializationSkipped) return

        viewModel.onStart()
    }

    /**
     * Only the page that is currently visible reacts, and a page already in full-bleed mode needs
     * no change. Example: with FIT_MODE injected, entering picture-in-picture switches the
     * container to FULL_BLEED_MODE, and leaving it restores FIT_MODE.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)

        if (playerSharedViewModel.getVisibleElementId().value != streamable.id) return
        if (playerMode == PlayerMode.FULL_BLEED_MODE) return

        if (isInPictureInPictureMode) {
            setPlayerMode(PlayerMode.FULL_BLEED_MODE, binding.container)
        } else {
            setPlayerMode(playerMode, binding.container)
        }
    }

    /**
     * In the compact story block the stream stops on pause; otherwise onStop stops it. Each
     * pause/stop pair therefore calls onStopped once, provided the compact state does not change
     * between the two callbacks.
     */
    override fun onPause() {
        super.onPause()

        if (initializationSkipped) return

        if (isInCompactStoryBlockView()) {
            viewModel.onStopped()
        }
    }

    override fun onStop() {
        super.onStop()

        if (initializationSkipped) return

        if (!isInCompactStoryBlockView()) {
            viewModel.onStopped()
        }
    }

    /**
     * Removes the listener that onCreate registered, and the back callback that onAttach added.
     */
    override fun onDetach() {
        removeAccessibilityListener()
        super.onDetach()
        onBackPressedCallback.remove()
    }

    override fun onPreviousVideoClicked() {
        viewModel.onPreviousClicked()
    }

    override fun onNextVideoClicked() {
        viewModel.onNextClicked()
    }

    /**
     * The pending start job is cancelled first so that it cannot store a new player after
     * destruction. Views are released next, and the binding is cleared last because the calls
     * before it read binding. The player is destroyed without leaveChannel. transcriptionJob runs
     * in the view lifecycle scope, so it ends with the view without an explicit cancel here.
     */
    override fun onDestroyView() {
        getPlayerJob?.cancel()
        getPlayerJob = null
        livestreamPlayer?.destroy()
        livestreamPlayer = null
        binding.liveTranscriptionView.destroy()
        keyboardUtils?.destroy()
        shoppingOverlay.destroy()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Suspends on the orchestrator and stores a player only on Success. Every error leaves
     * livestreamPlayer null, so the caller's let block is skipped. A null playback URL is passed
     * as an empty string; the caller checks for null only when the player requires validation.
     */
    private suspend fun getLivestreamPlayer(providerInfo: LivestreamProviderInfo) {
        if (livestreamPlayer != null) return
        when (val result = playerOrchestrator.getLivestreamPlayer(
            streamableId = streamable.id,
            providerInfo = providerInfo,
            playbackUrl = streamable.playbackUrl.orEmpty()
        )) {
            is LivestreamPlayerFactoryResult.Success -> livestreamPlayer = result.livestreamPlayer
            // A missing module is reported as an error and logged externally. The remaining errors
            // only log a warning.
            LivestreamPlayerFactoryResult.Error.MissingModule -> {
                errorReporter.report(LivestreamError.MissingLivestreamInitializer)
                logger.e("Livestream module is missing!", LogTarget.EXTERNAL)
            }
            LivestreamPlayerFactoryResult.Error.FetchSettingsError,
            LivestreamPlayerFactoryResult.Error.InvalidPayload,
            LivestreamPlayerFactoryResult.Error.InvalidPlaybackUrl,
            LivestreamPlayerFactoryResult.Error.UnknownPayload -> logger.w("Error initializing livestream! $result")
        }
    }

    /**
     * An impression is tracked only when this page's id matches the visible id, the activity is
     * resumed or in picture-in-picture, and a newest visible playable exists. Example: page A
     * visible while the activity is paused in picture-in-picture tracks it; page A paused outside
     * picture-in-picture does not.
     */
    internal fun handleVisibilityChanged(visibleElementId: String?) {
        val isElementVisible = streamable.id == visibleElementId
        val isFragmentVisible = when {
            activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true -> true
            else -> requireActivity().isInPictureInPictureMode
        }

        val visibleElement = playerSharedViewModel.newestVisiblePlayable

        if (isElementVisible && isFragmentVisible && visibleElement != null) {
            // Each qualifying emission notifies the orchestrator and tracks both an impression and
            // a creative-view event.
            playerOrchestrator.onPlayerVideoImpression(visibleElement)
            eventTracker.track(TrackingEvent.VisitorEvent.OnVideoImpression(visibleElement, null, true))
            eventTracker.track(TrackingEvent.VisitorEvent.OnVideoCreativeView(visibleElement, null, true))
        }
    }

    /**
     * Skipped in the compact story block. The catcher is shown when the keyboard opens or the
     * message list expands, and hidden on the next tap.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun enableClosingKeyboardWhenTapOutsideInput() {
        if (isInCompactStoryBlockView()) return
        binding.keyboardTouchCatcher.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                binding.chatInput.clearInputFocus()
                binding.messageListView.collapseView()
                binding.keyboardTouchCatcher.visibility = View.GONE
            }
            // Returning false leaves the touch unconsumed, so it still reaches the views beneath
            // the catcher.
            false
        }

        keyboardUtils?.observerKeyboardStateChanges(requireActivity()) {
            if (it) {
                binding.keyboardTouchCatcher.visibility = View.VISIBLE
            }
        }
    }

    internal fun handleUiAction(action: LiveUiAction) {
        when (action) {
            is LiveUiAction.StartLivestreamPlayer -> {
                // startMuted can only mute; a false value leaves the current audio state
                // unchanged.
                if (action.startMuted) audioStateObservable.mute()
                startLivestreamPlayer(action.providerInfo)
            }
            LiveUiAction.StopLivestreamPlayer -> stopLivestreamPlayer()
            is LiveUiAction.PrepareShopping -> shoppingOverlay.prepare(
                feedElement = streamable,
                products = action.products,
                parentLifecycle = lifecycle,
                fragmentManager = childFragmentManager,
            )
            LiveUiAction.RequestShoppingHydration -> shoppingOverlay.requestHydration()
            is LiveUiAction.ShowShoppingOverlay -> shoppingOverlay.openProductList()
            is LiveUiAction.ShowShoppingProductDetails -> {
                shoppingOverlay.onProductCardClicked(action.product)
                // Enables back handling so that a back press goes to the overlay while the product
                // details are open.
                onBackPressedCallback.isEnabled = true
            }
            is LiveUiAction.UpdateShoppingProducts -> shoppingOverlay.updateProducts(action.products)
            // The shopping bag shows while the page has products, from the page's state.
            LiveUiAction.HideProductsAttachment, is LiveUiAction.ShowProductsAttached -> Unit
        }
    }

    /**
     * Acquires the player, then sets it up and joins only if the player is neither streaming nor
     * initializing. Any other state makes a repeated start do nothing beyond acquisition.
     */
    private fun startLivestreamPlayer(providerInfo: LivestreamProviderInfo) {
        getPlayerJob?.cancel()
        // Uses the fragment's scope; onDestroyView cancels it together with the view.
        // A newer start cancels an unfinished one.
        getPlayerJob = lifecycleScope.launch {
            getLivestreamPlayer(providerInfo)
            livestreamPlayer?.let { player ->
                val hasJoinedChannel = player.isStreaming()
                val isInitializing = player.isInitializing()
                if (!hasJoinedChannel && !isInitializing) {
                    // When validation is required and the URL is null, it reports and stops
                    // without joining. The player stays held.
                    if (player.isPlaybackUrlValidationRequired() && streamable.playbackUrl == null) {
                        logger.e("Invalid Livestream playback url!", LogTarget.EXTERNAL)
                        errorReporter.report(LivestreamError.InvalidPlaybackUrl)
                        return@launch
                    }
                    // The close view and player initialization come before joining. The caller
                    // proceeds to joinChannel whatever initLivestreamPlayer's result was.
                    initCloseView(player)
                    initLivestreamPlayer(player)
                    (player as? LivestreamMultihostController)?.updateActiveStreamers(viewModel.activeStreamers.value)

                    transcriptionJob = viewLifecycleOwner.lifecycleScope.launch {
                        collectTranscription(player)
                    }

                    binding.titleBar.muteToggle.init(player, streamable.toPlayable(), audioStateObservable)

                    // Success tells the view model the stream started. Every error variant is
                    // passed to onLivestreamStartFailed together with its result.
                    when (val joinedChannelResult = player.joinChannel()) {
                        is LivestreamJoinChannelResult.Success -> viewModel.onLivestreamStarted()
                        LivestreamJoinChannelResult.Error.ErrorJoining,
                        LivestreamJoinChannelResult.Error.AlreadyJoined,
                        LivestreamJoinChannelResult.Error.WrongState -> {
                            viewModel.onLivestreamStartFailed(joinedChannelResult)
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing happens without a player or before it is initialized; in that case the uninitialized
     * player stays held for the next start.
     */
    private fun stopLivestreamPlayer() {
        val player = livestreamPlayer ?: return
        if (!player.isInitialized()) return
        when (player.leaveChannel()) {
            // NotJoined and WrongState still clear the scene and destroy the player.
            LivestreamLeaveChannelResult.Success,
            LivestreamLeaveChannelResult.Error.NotJoined,
            LivestreamLeaveChannelResult.Error.WrongState -> {
                livestreamPlayerView.clearScene()
                player.destroy()
            }
        }
        // The reference is cleared so that the next start obtains a new player from the
        // orchestrator.
        transcriptionJob?.cancel()
        transcriptionJob = null
        livestreamPlayer = null
    }

    private fun initLivestreamPlayer(livestreamPlayer: LivestreamPlayer) {
        // Initialization uses the injected player mode. Only Success attaches the player view;
        // WrongState only logs, and EngineFailed is reported and logged externally.
        when (val result = livestreamPlayer.initialize(playerMode)) {
            is LivestreamInitializationResult.Success -> setupLivestreamPlayerView(result.livestreamView)
            LivestreamInitializationResult.Error.WrongState -> logger.w("Wrong Livestream state!")
            is LivestreamInitializationResult.Error.EngineFailed -> {
                errorReporter.report(LivestreamError.EngineFailed)
                logger.e("Livestream engine initialization failed!", LogTarget.EXTERNAL)
            }
        }
    }

    /**
     * Hides the progress indicator, adds the player view to the scene and shows it. FIT_MODE only
     * enables outline clipping, and other modes make the container full screen.
     */
    private fun setupLivestreamPlayerView(livestreamView: View, debugText: String? = null) {
        livestreamPlayerView.hideProgress()
        livestreamPlayerView.addToScene(livestreamView)
        livestreamPlayerView.setDebugText(debugText)
        livestreamPlayerView.isVisible = true
        if (playerMode == PlayerMode.FIT_MODE) {
            binding.container.setClipToOutline(true)
        } else {
            binding.container.makeFullScreen()
        }
    }

    /**
     * The previous/next layout manager is created first. Keyboard handling comes last, after the
     * chat components it collapses have been set up.
     */
    private fun initViews(binding: FwLivestreamPlayerFragmentLiveBinding) {
        initPreviousNextVideoLayoutManager()
        initPipAwareContainer()
        initTitleBar(binding)
        initAnnouncement(binding)
        initChatComponents(binding)
        initShopping()
        initHeart(binding)
        initHighlightedProducts(binding)
        initChatMessageView()
        initPollView(binding)
        initQuestionView(binding)
        initShowroomGatewayView(binding)
        initPausedView(binding)
        initEnterLivestreamView(binding)
        binding.shoppingBag.setOnSingleClick { viewModel.onShoppingBagClicked() }
        enableClosingKeyboardWhenTapOutsideInput()
    }

    /**
     * The player passed in serves as the state source the close button observes.
     */
    private fun initCloseView(livestreamStateObservable: LivestreamStateObservable) {
        binding.titleBar.close.init(
            onCloseClickListener = { viewModel.onCloseClicked() },
            onFullscreenClickListener = { playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnFullScreenClicked) },
            source = CloseView.PlaybackSource.Livestream(livestreamStateObservable)
        )
    }

    private fun initPreviousNextVideoLayoutManager() {
        // Repeat mode and TalkBack state are passed as lambdas, so they are read when used rather
        // than once here.
        previousNextVideoLayoutManager = PreviousNextVideoLayoutManager(
            streamable.id,
            null,
            { playerSharedViewModel.getRepeatMode() },
            { requireContext().isTalkbackEnabled() },
            binding.previousNextVideoLayout,
            this,
        )
    }

    private fun initPipAwareContainer() {
        // Skipped in the compact story block.
        if (isInCompactStoryBlockView()) return
        binding.pipAwareContainer.init(embedInstanceId)
    }

    private fun initTitleBar(binding: FwLivestreamPlayerFragmentLiveBinding) {
        binding.titleBar.muteToggle.isVisible = isMuteButtonVisible
        // isInvisible keeps the title's layout space when captions are off.
        binding.titleBar.title.isInvisible = !isShowCaption
        binding.titleBar.title.setTitle(streamable.caption)
        binding.titleBar.more.init(streamable.logo)
        // Disabled initially; renderUiState enables it whenever the live badge is hidden.
        binding.titleBar.more.isEnabled = false
        binding.titleBar.more.setOnClickListener {
            viewModel.onMoreClicked()
        }
        binding.titleBar.liveBadge.setBadgeType(LiveBadgeView.BadgeType.Live)
        binding.titleBar.viewerCount.init()
    }

    private fun initAnnouncement(binding: FwLivestreamPlayerFragmentLiveBinding) {
        binding.announcement.init()
    }

    private fun initChatComponents(binding: FwLivestreamPlayerFragmentLiveBinding) {
        // In the compact story block the chat input, emojis, message list, username and pinned
        // message are left uninitialized.
        if (isInCompactStoryBlockView()) {
            return
        }
        binding.chatInput.init { viewModel.onChatMessageSent() }
        binding.emojisView.init { viewModel.onChatMessageSent() }
        binding.messageListView.init()
        binding.chatInput.apply {
            // Each focus change notifies the view model and hides the emoji panel.
            setOnFocusChangeListener {
                viewModel.onChatInputFocusChanged(isFocused = it)
                binding.emojisView.hide()
            }
            setOnEmojiClickListener { binding.emojisView.toggleVisibility() }
        }
        binding.updateUsername.init()
        binding.pinnedMessage.init()
    }

    private fun initShopping() {
        // The overlay uses this fragment's scope as its parent. The shown and dismiss listeners
        // keep the back callback in step with the overlay.
        shoppingOverlay.setParentScopeId(scope.scopeId)
        shoppingOverlay.setOnShoppingEventListener { event ->
            viewModel.onShoppingEvent(event, streamable)
        }
        shoppingOverlay.setOnDismissListener {
            onBackPressedCallback.isEnabled = false
        }
        shoppingOverlay.setOnShownListener {
            onBackPressedCallback.isEnabled = true
        }
    }

    private fun initHeart(binding: FwLivestreamPlayerFragmentLiveBinding) {
        // Skipped in the compact story block.
        if (isInCompactStoryBlockView()) return
        val heartParams = HeartView.Params(200, 500)
        binding.heart.init(heartParams) { viewModel.onHeartSent() }
    }

    private fun initHighlightedProducts(binding: FwLivestreamPlayerFragmentLiveBinding) {
        // Skipped in the compact story block. A click and an impression on a highlighted product
        // both go through the view model.
        if (isInCompactStoryBlockView()) return
        binding.highlightProducts.init(
            onProductClickedListener = { viewModel.onHighlightedProductClicked(it) },
            onProductImpressionListener = { viewModel.onShoppingEvent(ShoppingEvent.HighLightProductCardImpression(it), streamable) }
        )
    }

    private fun initChatMessageView() {
        // Expanding the message list shows the touch catcher, so the next tap outside collapses
        // the list again.
        if (isInCompactStoryBlockView()) {
            return
        }
        binding.messageListView.onChatMessageStateChangeListener = (object :
            ChatMessagesView.ChatMessageUiStateChangeListener {
            override fun onExpandedStateChanged(isExpanded: Boolean) {
                if (isExpanded) {
                    binding.keyboardTouchCatcher.isVisible = true
                }
            }
        })
    }

    private fun initPollView(binding: FwLivestreamPlayerFragmentLiveBinding) {
        // Skipped in the compact story block; the poll is always set up in its non-compact form
        // here.
        if (isInCompactStoryBlockView()) return
        binding.pollView.init(
            isCompact = false,
            onVisibilityChange = viewModel::onPollVisibilityChanged,
            onPollAnswer = viewModel::onPollInteractionAnswered
        )
    }

    private fun initQuestionView(binding: FwLivestreamPlayerFragmentLiveBinding) {
        // Skipped in the compact story block.
        if (isInCompactStoryBlockView()) return
        binding.questionView.init(
            onVisibilityChange = viewModel::onQuestionVisibilityChanged,
            onUserAction = viewModel::onQuestionInteractionAnswered
        )
    }

    private fun initShowroomGatewayView(binding: FwLivestreamPlayerFragmentLiveBinding) {
        // Only a ShowroomLivestream that requires an access code gets the gateway. onUnlock
        // requests full screen, and onUnlocked enters the stream.
        val liveStream = (streamable as? ShowroomLivestream) ?: return
        if (!liveStream.requiresAccessCode) return

        binding.showroomGatewayView.init(isInCompactStoryBlockView(),
            onUnlock = {
                playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnFullScreenClicked)
            },
            onUnlocked = { viewModel.onEnterLivestreamClicked() }
        )
        // Passing true bypasses the guard in initEnterLivestreamView, so the enter button is wired
        // for the gateway case.
        initEnterLivestreamView(binding, isWaitingRoomGatewayVisible = true)
    }

    private fun initPausedView(binding: FwLivestreamPlayerFragmentLiveBinding) {
        binding.pausedView.init()
    }

    private fun isInCompactStoryBlockView(): Boolean {
        return storyBlockCompactStateProvider.isInCompactStoryBlockView()
    }

    /**
     * initViews calls this twice for an access-code showroom: once through initShowroomGatewayView
     * with true, which wires the button, and once directly with false, which returns early. Every
     * other streamable skips the gateway and is wired once, by the direct call.
     */
    private fun initEnterLivestreamView(binding: FwLivestreamPlayerFragmentLiveBinding, isWaitingRoomGatewayVisible: Boolean = false) {
        val liveStream = (streamable as? ShowroomLivestream)
        if (liveStream != null && liveStream.requiresAccessCode && !isWaitingRoomGatewayVisible) return
        binding.btnEnterLivestream.init { viewModel.onEnterLivestreamClicked() }
    }

    /**
     * Maps each state flag to one view's visibility. The more button is enabled only while the
     * live badge is hidden.
     */
    internal fun renderUiState(
        binding: FwLivestreamPlayerFragmentLiveBinding,
        uiState: LiveUiState,
    ) {
        binding.apply {
            btnEnterLivestream.isVisible = uiState.isEnterBtnVisible
            titleBar.viewerCount.isVisible = uiState.isTitleVisible
            heart.isVisible = uiState.isHeartVisible
            chatInput.isVisible = uiState.isChatInputVisible
            emojisView.isVisible = uiState.isChatEmojisVisible
            messageListView.isVisible = uiState.isChatMessagesVisible
            pinnedMessage.isVisible = uiState.isPinnedMessageVisible
            updateUsername.isVisible = uiState.isUpdateNameVisible
            highlightProducts.isVisible = uiState.isHighlightedProductsVisible
            pollView.isVisible = uiState.isPollVisible
            questionView.isVisible = uiState.isQuestionVisible
            shoppingBag.isVisible = uiState.isShoppingBagVisible
            bottomButtonsContainer.isVisible = uiState.isBottomButtonsVisible
            previousNextVideoLayout.nextVideoContainer.isVisible = uiState.isSwipeAllowed
            previousNextVideoLayout.prevVideoContainer.isVisible = uiState.isSwipeAllowed
            liveTranscriptionView.isVisible = uiState.isLiveCaptionVisible
            titleBar.liveBadge.isVisible = uiState.isBadgeVisible
            titleBar.more.isEnabled = !uiState.isBadgeVisible
        }
        // Keep-screen-on is applied only while an activity is attached.
        activity?.let { toggleKeepScreenOn(it, uiState.keepScreenOn) }
    }

    /**
     * FIT_MODE clips the container and fits it, and every other mode unclips it and makes it full
     * screen. The container changes even when no player is held.
     */
    private fun setPlayerMode(playerMode: PlayerMode, container: ConstraintLayout) {
        if (playerMode == PlayerMode.FIT_MODE) {
            livestreamPlayer?.setPlayerMode(PlayerMode.FIT_MODE)
            container.setClipToOutline(true)
            container.makeFitMode()
        } else {
            livestreamPlayer?.setPlayerMode(PlayerMode.FULL_BLEED_MODE)
            container.setClipToOutline(false)
            container.makeFullScreen()
        }
    }

    private fun setupAccessibilityListener() {
        // Registers the touch-exploration listener, which forwards each state change to
        // applyTalkbackMode.
        val accessibilityManager = requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.addTouchExplorationStateChangeListener(accessibilityStateChangeListener)
    }

    private fun removeAccessibilityListener() {
        val accessibilityManager = requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.removeTouchExplorationStateChangeListener(accessibilityStateChangeListener)
    }

    /**
     * newInstance stores the parent scope id and the streamable id in the arguments. onCreate
     * requires the streamable id.
     */
    companion object {
        private const val STREAMABLE_ID_ARG = "STREAMABLE_ID_ARG"

        fun newInstance(parentScopeId: String, streamableId: String): LiveFragment {
            val args = Bundle()
                .apply {
                    putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                    putString(STREAMABLE_ID_ARG, streamableId)
                }
            return LiveFragment().apply {
                arguments = args
            }
        }
    }
}
