/*
 * Runs one livestream replay page inside a pager, wiring a video player, seek bar, chat, poll,
 * title bar and shopping overlay to a ReplayViewModel and to a PlayerSharedViewModel shared across
 * pages. UI and lifecycle events go into either view model through onEvent. Their actions come
 * back through collected flows and end up as calls on videoPlayerView or shoppingOverlay. The
 * visible element id from the shared view model decides whether this page counts as current, and
 * calculatePlayingState stores wasPlayingBeforeOnPause before any pause. When the DI scope has no
 * parent, onCreate, onViewCreated, onResume, onPause and onStop skip their setup.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.ResizeMode
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.lazyInject
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.Progress
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.layoutManager.PreviousNextVideoLayoutManager
import com.zendevia.player.common.makeFullScreen
import com.zendevia.player.common.setPlayerMode
import com.zendevia.player.common.storyblock.StoryBlockCommander
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.player.errors.PlayerError
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentReplayBinding
import com.zendevia.player.pager.livestreamplayer.internal.replay.livestreamReplayScope
import com.zendevia.player.pager.livestreamplayer.internal.replay.ReplayViewModel
import com.zendevia.player.pager.livestreamplayer.internal.replay.analytics.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesView
import com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation.SeekBarView
import com.zendevia.player.player.Player
import com.zendevia.player.player.observable.PlayerProgressObservable
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.uikit.toPlayable
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Registers itself with the player as a progress listener, with the replay seek bar as its seek
 * listener, and with the previous/next layout manager as its click listener; all three
 * registrations happen inside initViews.
 */
internal class ReplayFragment : ScopeAwareFragment(), ProgressListener, SeekBarView.OnSeekToListener, PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {

    companion object {
        private const val STREAMABLE_ID_ARG = "STREAMABLE_ID_ARG"

        /**
         * Both values go into the arguments bundle unchanged, so a null streamableId is stored
         * here and only fails later, when onCreate throws.
         */
        fun newInstance(
            parentScopeId: String?,
            streamableId: String?
        ): ReplayFragment = ReplayFragment().apply {
            arguments = Bundle().apply {
                putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                putString(STREAMABLE_ID_ARG, streamableId)
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; binding dereferences it, so any view
     * access outside that window throws.
     */
    private var _binding: FwLivestreamPlayerFragmentReplayBinding? = null

    /**
     * Built on first access from streamableId, so nothing may read scope before onCreate has
     * assigned that lateinit field.
     */
    override val scope: DiScope by lazy {
        livestreamReplayScope(streamableId = streamableId)
    }

    private lateinit var streamableId: String

    private val embedInstanceId: String by lazyInject("embedInstanceId")
    private val playId: String by lazyInject("playId")
    private val streamable: Streamable by lazyInject()
    /**
     * Cached from the binding on first read, so the first read must come after onCreateView.
     */
    internal val videoPlayerView: VideoPlayerView by lazy { binding.videoPlayerView }
    private val playerOrchestrator: PlayerOrchestrator by lazyInject()
    private val audioStateObservable: AudioStateObservable by lazyInject()
    private val storyBlockCompactStateProvider: StoryBlockCompactStateProvider by lazyInject()
    private val storyBlockCommander: StoryBlockCommander by lazyInject()
    private val isMuteButtonVisible: Boolean by lazyInject("MUTE_BUTTON_VISIBILITY_QUALIFIER")
    private val isShowCaption: Boolean by lazyInject("PLAYER_SHOW_CAPTION")
    private val playerMode: PlayerMode by lazyInject()
    internal val playerSharedViewModel: PlayerSharedViewModel by lazyInject()
    internal lateinit var viewModel: ReplayViewModel
    internal lateinit var previousNextVideoLayoutManager: PreviousNextVideoLayoutManager
    private lateinit var player: Player
    /**
     * Re-read from binding on every access, so it is only usable while the view exists.
     */
    private val shoppingOverlay: ShoppingOverlay
        get() = binding.shoppingOverlay

    /**
     * Starts disabled so back presses pass through; it is enabled when the overlay is shown or a
     * product is opened and disabled again on dismiss, so back closes shopping only while shopping
     * is open.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            shoppingOverlay.backButtonPressed()
        }
    }

    /** Held here, as the player keeps its error listeners weakly. */
    private val errorListener = object : ErrorListener {
        // Reports the failure by this streamable's id, not by the playable passed in.
        override fun onError(error: PlayerError, playable: Playable?) =
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnVideoFailedToLoad(streamable.id))
    }

    private val binding get() = _binding!!
    /**
     * True when the scope has no parent; the lifecycle callbacks return early on it, leaving
     * viewModel and the views uninitialized.
     */
    private val initializationSkipped get() = scope.parentScope == null

    /**
     * Runs in the fragment's lifecycleScope. It switches TalkBack mode only when the
     * touch-exploration flag and isTalkbackEnabled agree. With enabled true but TalkBack reported
     * off, or enabled false but TalkBack still on, the mode stays as it was.
     */
    private val accessibilityStateChangeListener =
        AccessibilityManager.TouchExplorationStateChangeListener { enabled ->
            lifecycleScope.launch {
                if (enabled && requireContext().isTalkbackEnabled()) {
                    previousNextVideoLayoutManager.setTalkbackMode(true)
                } else if (!enabled && !requireContext().isTalkbackEnabled()) {
                    previousNextVideoLayoutManager.setTalkbackMode(false)
                }
            }
        }

    /**
     * Records whether playback should resume later. The flag is true only when this page is the
     * visible element and the player is playing: with streamable id "a", visible id "a" and
     * playing, it stores true; with visible id "b", it stores false. While the story block and PiP
     * are open, the earlier value is kept.
     */
    internal fun calculatePlayingState() {
        if (viewModel.isStoryBlockAndPIPOpened) return

        val currentId = streamable.id
        val fragmentId = playerSharedViewModel.getVisibleElementId().value
        val isFragmentOpened = currentId == fragmentId && player.isPlaying

        viewModel.wasPlayingBeforeOnPause = isFragmentOpened
    }

    /**
     * Assumes the host is a FragmentActivity and throws ClassCastException otherwise; the callback
     * stays registered with the activity's dispatcher until onDetach removes it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as FragmentActivity).onBackPressedDispatcher
            .addCallback(onBackPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so that the lazy scope, built from it, can be read during
        // or after that call; a missing argument throws IllegalArgumentException.
        streamableId = arguments?.getString(STREAMABLE_ID_ARG)
            ?: throw IllegalArgumentException("Cannot proceed without livestream id!")
        super.onCreate(savedInstanceState)
        // Without a parent scope the dependencies cannot be created, so initialization is skipped.
        if (initializationSkipped) return
        setupAccessibilityListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates without a parent, using an inflater from the context rather than the one passed
        // in.
        _binding = FwLivestreamPlayerFragmentReplayBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initializationSkipped) return
        // The view-model key is derived from scope.scopeId, so each replay scope gets its own
        // ReplayViewModel instance from this fragment's store.
        val key = createKey("", ReplayViewModel::class.java)
        val factory = summonFactory(key, ParametersHolder()) as ViewModelProvider.Factory
        viewModel = ViewModelProvider(this, factory)
            .get(key.getViewModelKey(scope.scopeId), ReplayViewModel::class.java)
        // Must run before the collectors below, because their handlers use
        // previousNextVideoLayoutManager, player and the initialized views.
        initViews(binding)
        // All collectors run in viewLifecycleOwner's scope, so they are cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actionFlow.collect {
                handleViewModelAction(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished arrow check when a newer last-feed item arrives.
            playerSharedViewModel.lastFeedItemFlow.collectLatest {
                previousNextVideoLayoutManager.checkArrowsAndPlayerBehavior(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.actionFlow.collect {
                // ResumePlayer passes along whether this page is visible. PausePlayer stores the
                // playing state before pausing, because after pause player.isPlaying would read
                // false. StartPlayer plays directly without asking the view model.
                when (it) {
                    is PlayerSharedViewModel.Action.ResumePlayer -> {
                        val visibleElementId = playerSharedViewModel.getVisibleElementId().value
                        val event = ReplayViewModel.UiEvent.OnUiResumed(streamable.id == visibleElementId)
                        viewModel.onEvent(event)
                    }

                    is PlayerSharedViewModel.Action.PausePlayer -> {
                        calculatePlayingState()
                        videoPlayerView.pause()
                    }

                    is PlayerSharedViewModel.Action.StartPlayer -> {
                        videoPlayerView.play()
                    }

                    else -> Unit
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.getVisibleElementId().collect {
                handleVisibilityChanged(it)
            }
        }

        viewModel.onEvent(ReplayViewModel.UiEvent.OnUiLoaded)
        playerSharedViewModel.onUpdateFeedElementState()
        // With TalkBack off, an ended video is reported so the feed can move on; with TalkBack on,
        // nothing is reported, and the ONE repeat mode set in Prepare replays it instead.
        videoPlayerView.setOnPlaybackEndedListener {
            if (!context.isTalkbackEnabled()) {
                playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnVideoPlaybackEnded(streamable))
            }
        }
        // A replay that fails to load is dropped from the pager.
        videoPlayerView.addErrorListener(errorListener)
    }

    /**
     * Turns each ReplayViewModel action into direct calls on the player view, the shopping overlay
     * or the back callback; this is the only place those actions take effect.
     */
    private fun handleViewModelAction(action: ReplayViewModel.Action) {
        when (action) {
            is ReplayViewModel.Action.Prepare ->
                videoPlayerView.run {
                    val mode = if (context.isTalkbackEnabled()) { // With TalkBack on, repeat the current video
                        RepeatMode.ONE
                    } else {
                        playerSharedViewModel.getRepeatMode()
                    }
                    // Repeat mode is applied before prepare so that it holds from the first
                    // playback.
                    setRepeatMode(mode)
                    prepare(
                        playable = action.playable,
                        autoplay = action.playWhenReady,
                        skipsToSecond = action.skipsTo
                    )
                }
            is ReplayViewModel.Action.Pause -> videoPlayerView.pause()
            is ReplayViewModel.Action.Play -> videoPlayerView.play()
            is ReplayViewModel.Action.PlayWithSkipsTo -> {
                // Seeking first makes playback start at the requested second rather than at the
                // old position.
                videoPlayerView.seekToSecond(action.skipsTo)
                videoPlayerView.play()
            }

            is ReplayViewModel.Action.PrepareShopping -> shoppingOverlay.prepare(
                feedElement = streamable,
                products = action.products,
                productKeyMoments = action.productKeyMoments,
                parentLifecycle = lifecycle,
                fragmentManager = childFragmentManager
            )

            ReplayViewModel.Action.RequestHydration -> shoppingOverlay.requestHydration()
            is ReplayViewModel.Action.OpenProduct -> {
                shoppingOverlay.onProductCardClicked(action.product)
                // Enabled here so that back closes the product card that was just opened.
                onBackPressedCallback.isEnabled = true
            }
            is ReplayViewModel.Action.OpenShopping -> shoppingOverlay.openProductList()
            is ReplayViewModel.Action.CloseShopping -> {
                // Steps the overlay back before hiding it, so a product card is unwound along with
                // the overlay.
                shoppingOverlay.backButtonPressed()
                shoppingOverlay.hide()
            }

            ReplayViewModel.Action.Reset -> resetPlayer()
        }
    }

    /**
     * The page is visible when its id equals the emitted id. The player UI counts as visible when
     * the activity is at least RESUMED or is in picture-in-picture, so a paused activity shown in
     * PiP still counts.
     */
    private fun handleVisibilityChanged(elementId: String?) {
        val isVisible = streamable.id == elementId
        val isPlayerUiVisible = activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true ||
            requireActivity().isInPictureInPictureMode
        videoPlayerView.onVisibilityChanged(
            isVisible,
            isPlayerUiVisible,
            playerSharedViewModel.newestVisiblePlayable
        )

        viewModel.onEvent(
            ReplayViewModel.UiEvent.OnUiVisibilityChanged(
                isVisible =
                isVisible
            )
        )
    }

    /**
     * Order matters: the layout manager and player come first, the player is stored in the player
     * field, and the same instance goes to the title bar, seek bar, play/pause button and
     * announcement.
     */
    private fun initViews(binding: FwLivestreamPlayerFragmentReplayBinding) {
        initPreviousNextVideoLayoutManager()
        initPipAwareContainer()
        initChatComponents(binding)
        initShopping()
        initShoppingBag(binding)
        initHighlightProducts(binding)
        with(initPlayer(binding)) {
            player = this
            initTitleBar(binding, this)
            initSeekbar(binding, this)
            initPlayPauseButton(binding, this)
            initAnnouncement(binding, this)
        }
        initPollView(binding)
        initChatMessageView()
        initSubtitle()
        initShowroomGatewayView()
    }

    private fun initPipAwareContainer() {
        // In compact story-block view the PiP-aware container is left uninitialized.
        if (isInCompactStoryBlockView()) return
        binding.pipAwareContainer.init(embedInstanceId)
    }

    private fun initPreviousNextVideoLayoutManager() {
        // Repeat mode and the TalkBack state are passed as lambdas, so the manager reads their
        // current values on each call rather than values fixed at creation.
        previousNextVideoLayoutManager = PreviousNextVideoLayoutManager(
            feedElementId = streamable.id,
            videoPlayerView = videoPlayerView,
            repeatMode = { playerSharedViewModel.getRepeatMode() },
            isTalkbackEnabled = { requireContext().isTalkbackEnabled() },
            previousNextVideoLayoutBinding = binding.previousNextVideoLayout,
            onPreviousNextVideoClickListener = this@ReplayFragment
        )
    }

    override fun onNextVideoClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnNextClicked(streamable.toPlayable(), playId))
    }

    override fun onPreviousVideoClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPrevClicked(streamable.toPlayable(), playId))
    }

    private fun initPollView(binding: FwLivestreamPlayerFragmentReplayBinding) {
        binding.pollView.init(showResultsWithoutVote = true)
    }

    private fun initChatComponents(binding: FwLivestreamPlayerFragmentReplayBinding) {
        binding.messageListView.init()
        binding.pinnedMessage.init()
    }

    private fun initShoppingBag(binding: FwLivestreamPlayerFragmentReplayBinding) {
        // The bag button is removed from layout entirely when the stream has no products.
        binding.btnShoppingBag.visibility = if (streamable.products.isNotEmpty()) View.VISIBLE else View.GONE
        binding.btnShoppingBag.setOnSingleClick {
            viewModel.onEvent(ReplayViewModel.UiEvent.OnShoppingBagClicked)
        }
    }

    private fun initHighlightProducts(binding: FwLivestreamPlayerFragmentReplayBinding) {
        // A click both routes the product to the view model and logs an analytics event carrying
        // the product's store id and currency.
        binding.highlightProducts.init(
            onProductClickedListener = { product ->
                viewModel.onEvent(ReplayViewModel.UiEvent.OnHighlightProductClicked(product))
                viewModel.onReplayEvent(
                    ReplayEvent.ClickedHighlightedProduct(
                        businessStoreId = product.businessStore.id,
                        currencyCode = product.currency
                    )
                )
            },
            onProductImpressionListener = {
                viewModel.onEvent(
                    ReplayViewModel.UiEvent.OnShoppingEvent(
                        ShoppingEvent.HighLightProductCardImpression(it),
                        stream = streamable
                    )
                )
            }
        )
    }

    private fun initPlayer(
        binding: FwLivestreamPlayerFragmentReplayBinding
    ): Player {
        // Gets a new player keyed by the streamable id. FIT_MODE uses fit scaling with outline
        // clipping; every other mode uses zoom scaling and a full-screen container. The fragment
        // is then registered for progress callbacks.
        return playerOrchestrator.getNewRegularPlayer(streamable.id, binding.videoPlayerView).apply {
            if (playerMode == PlayerMode.FIT_MODE) {
                binding.videoPlayerView.init(scope.scopeId, this, ResizeMode.FIT)
                binding.container.clipToOutline = true // Keep corners rounded
            } else {
                binding.videoPlayerView.init(scope.scopeId, this, ResizeMode.ZOOM)
                binding.container.makeFullScreen()
            }
            addProgressListener(this@ReplayFragment)
        }
    }

    private fun initTitleBar(
        binding: FwLivestreamPlayerFragmentReplayBinding,
        player: Player
    ) {
        // Close and fullscreen taps go to the shared view model; the close view is tied to this
        // player as its playback source.
        with(binding.titleBar) {
            close.init(
                onCloseClickListener = {
                    playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnCloseClicked)
                },
                onFullscreenClickListener = {
                    playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnFullScreenClicked)
                },
                source = CloseView.PlaybackSource.Video(player)
            )
            muteToggle.isVisible = isMuteButtonVisible
            muteToggle.init(player, streamable.toPlayable(), audioStateObservable)

            // INVISIBLE rather than GONE keeps the title's space in the layout when captions are
            // hidden.
            title.visibility = if (isShowCaption) View.VISIBLE else View.INVISIBLE
            title.setTitle(streamable.caption)
            more.init(streamable.logo)
            more.setOnClickListener {
                playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnMoreClicked(streamable))
            }
            // Marked as a replay, and the viewer count is hidden because a replay has no live
            // audience.
            liveBadge.setBadgeType(LiveBadgeView.BadgeType.Replay)
            viewerCount.isVisible = false
        }
    }

    private fun initSeekbar(binding: FwLivestreamPlayerFragmentReplayBinding, replayPlaybackObservable: PlayerProgressObservable) {
        with(binding.replaySeekBar) {
            init(replayPlaybackObservable)
            setOnSeekBarListener(this@ReplayFragment)
        }
        // The player view's own progress indicator is hidden so that only the replay seek bar
        // shows position.
        binding.videoPlayerView.hideProgress()
    }

    private fun initPlayPauseButton(
        binding: FwLivestreamPlayerFragmentReplayBinding,
        player: Player
    ) {
        binding.btnPlayPause.init(
            playbackController = player,
            storyBlockCommander = storyBlockCommander
        )
    }

    /**
     * Forwards each current position so the view model can keep replay events in step with
     * playback.
     */
    override fun onProgressChanged(progress: Progress) {
        viewModel.onEvent(
            ReplayViewModel.UiEvent.OnProceedReplayEventPosition(
                progress.current
            )
        )
    }

    override fun onSeekToListener(position: Int) {
        // The seek bar's Int position is widened to Long and used for both the seek and the
        // view-model reset, so 42 becomes 42L in both places and they stay aligned.
        val seekTo = position.toLong()
        binding.videoPlayerView.seekTo(seekTo)
        viewModel.onEvent(ReplayViewModel.UiEvent.OnResetToReplayEventPosition(seekTo))
    }

    private fun initAnnouncement(
        binding: FwLivestreamPlayerFragmentReplayBinding,
        player: Player
    ) {
        binding.announcement.init(player)
    }

    private fun initChatMessageView() {
        binding.messageListView.onChatMessagesClickListener = (object : ChatMessagesView.ChatMessagesClickListener {
            override fun onChatMessagesClick() {
                playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPrevClicked(streamable.toPlayable(), playId))
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (initializationSkipped) return
        // The resume event carries whether this page is the visible element, matching the
        // ResumePlayer handling above.
        viewModel.onEvent(
            ReplayViewModel.UiEvent.OnUiResumed(streamable.id == playerSharedViewModel.getVisibleElementId().value)
        )
    }

    override fun onPause() {
        if (initializationSkipped) {
            super.onPause()
            return
        }
        // Runs before the pause event so it still sees `player.isPlaying` as it was before
        // pausing.
        calculatePlayingState()
        val isInPictureInPictureMode = requireActivity().isInPictureInPictureMode
        // In picture-in-picture the pause event is not sent, so playback continues in the PiP
        // window; super.onPause still runs last.
        if (!isInPictureInPictureMode) {
            viewModel.onEvent(ReplayViewModel.UiEvent.OnUiPaused)
        }
        super.onPause()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Only the visible livestream reacts.
        if (playerSharedViewModel.getVisibleElementId().value != streamable.id) return

        // No need to change mode when PlayerMode is already FULL_BLEED
        if (playerMode == PlayerMode.FULL_BLEED_MODE) return

        // Entering PiP forces full-bleed layout, and leaving it restores the configured
        // playerMode.
        if (isInPictureInPictureMode) {
            setPlayerMode(binding.videoPlayerView, PlayerMode.FULL_BLEED_MODE, binding.container)
        } else {
            setPlayerMode(binding.videoPlayerView, playerMode, binding.container)
        }
    }

    override fun onStop() {
        super.onStop()
        if (initializationSkipped) return
        viewModel.onEvent(ReplayViewModel.UiEvent.OnUiStopped)
    }

    override fun onDestroyView() {
        // The player is stopped and released, and the overlay destroyed, before _binding is
        // cleared, because videoPlayerView and shoppingOverlay come from the binding.
        videoPlayerView.stop()
        videoPlayerView.release()
        shoppingOverlay.destroy()
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Removed before super.onDetach while requireContext still returns a context.
        removeAccessibilityListener()
        super.onDetach()
        onBackPressedCallback.remove()
    }

    private fun initSubtitle() {
        binding.subtitleView.init(videoPlayerView)
    }

    private fun initShopping() {
        // Shown and dismissed events notify both view models and switch the back callback on or
        // off, so back handling follows the overlay's visibility.
        shoppingOverlay.setParentScopeId(scope.scopeId)
        shoppingOverlay.setOnShoppingEventListener {
            viewModel.onEvent(ReplayViewModel.UiEvent.OnShoppingEvent(it, stream = streamable))
        }
        shoppingOverlay.setOnDismissListener {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnShoppingClosed)
            viewModel.onEvent(ReplayViewModel.UiEvent.OnShoppingClosed)
            onBackPressedCallback.isEnabled = false
        }
        shoppingOverlay.setOnShownListener {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnShoppingOpened)
            viewModel.onEvent(ReplayViewModel.UiEvent.OnShoppingOpened)
            onBackPressedCallback.isEnabled = true
        }
    }

    private fun initShowroomGatewayView() {
        // The gateway view is only set up for showroom streams that need an access code; the
        // explicit cast is needed because streamable is a delegated property.
        if (streamable is ShowroomLivestream && (streamable as ShowroomLivestream).requiresAccessCode) {
            binding.showroomGatewayView.init(isInCompactStoryBlockView(), {
                playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnFullScreenClicked)
            })
        }
    }

    private fun resetPlayer() {
        // A reset stops playback only; the player is neither released nor prepared again here.
        videoPlayerView.stop()
    }

    private fun setupAccessibilityListener() {
        val accessibilityManager = requireContext()
            .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The same listener instance is added here and removed in removeAccessibilityListener, so
        // that the removal matches this registration.
        accessibilityManager.addTouchExplorationStateChangeListener(accessibilityStateChangeListener)
    }

    private fun removeAccessibilityListener() {
        val accessibilityManager = requireContext()
            .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.removeTouchExplorationStateChangeListener(accessibilityStateChangeListener)
    }

    private fun isInCompactStoryBlockView(): Boolean =
        storyBlockCompactStateProvider.isInCompactStoryBlockView()
}
