/*
 * Abstract base for one video page in a player pager: it binds a VideoPlayerView, its overlay
 * widgets and a PreviousNextVideoLayoutManager to a shared PlayerSharedViewModel that all pages
 * read. In onViewCreated, user actions (prev/next, more, close, fullscreen, playback ended, load
 * failure) are turned into view-model UiEvents, and two flows are collected: the last-feed-item
 * flow drives the arrow layout and the visible-element id drives onVisibilityChanged. Lifecycle
 * callbacks pause playback on stop, and on pause only when outside picture-in-picture, while PiP
 * changes switch the visible page to full-bleed layout. All setup is skipped when the injection
 * scope has no parent scope.
 */
package com.zendevia.player.common.videoPlayer

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.ResizeMode
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.scope.lazyInject
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnCloseClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnFullScreenClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnMoreClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnNextClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnPrevClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnVideoFailedToLoad
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnVideoPlaybackEnded
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.layoutManager.PreviousNextVideoLayoutManager
import com.zendevia.player.common.makeFullScreen
import com.zendevia.player.common.pip.PipAwareConstraintLayout
import com.zendevia.player.common.setPlayerMode
import com.zendevia.player.common.storyblock.StoryBlockCommander
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.common.widget.TalkbackSupport
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.more.MoreView
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.errors.PlayerError
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.player.Player
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Subclasses supply the views, player, feed element and title; this class only wires them
 * together, and acts as the click listener for its own previous/next layout manager.
 */
internal abstract class BasePlayerFragment :
    ScopeAwareFragment(),
    PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {

    /**
     * Assigned only in onViewCreated, before the arrow-flow collector and the accessibility
     * listener are registered, since both use it; reading it earlier, or after skipped
     * initialization, throws.
     */
    internal lateinit var previousNextVideoLayoutManager: PreviousNextVideoLayoutManager

    abstract val feedElement: FeedElement
    abstract val container: ConstraintLayout
    abstract val player: Player
    abstract val videoPlayerView: VideoPlayerView
    abstract val muteToggle: MuteToggleView
    abstract val playPauseController: PlayPauseController? // optional
    abstract val btnMore: MoreView
    abstract val closeView: CloseView
    abstract val titleView: TitleView
    abstract val pipAwareConstraintLayout: PipAwareConstraintLayout? //optional
    abstract val playId: String
    abstract val videoTitle: String
    fun isInCompactViewStoryBlock(): Boolean = false
    abstract val previousNextPreviousVideoBinding: FwPlayerCommonNextPreviousVideoBinding?


    val embedInstanceId: String by lazyInject("embedInstanceId")
    val playerOrchestrator: PlayerOrchestrator by lazyInject()
    val playerSharedViewModel: PlayerSharedViewModel by lazyInject()
    private val playerMode: PlayerMode by lazyInject()
    private val isMuteButtonVisible: Boolean by lazyInject("MUTE_BUTTON_VISIBILITY_QUALIFIER")
    private val isShowCaption: Boolean by lazyInject("PLAYER_SHOW_CAPTION")
    val storyBlockObservable: StoryBlockObservable by lazyInject()
    private val storyBlockCommander: StoryBlockCommander by lazyInject()
    private val audioStateObservable: AudioStateObservable by lazyInject()

    /** The page's repeat mode: the feed's, unless the page has its own. */
    protected open val repeatMode: RepeatMode get() = playerSharedViewModel.getRepeatMode()

    /* If the current fragment is the visible one in the playerSharedViewModel */
    fun isCurrentFragmentVisible(): Boolean =
        feedElement.id == playerSharedViewModel.getVisibleElementId().value

    /**
     * A missing parent scope means onViewCreated, onStop and onPause return early, so none of the
     * widgets, listeners or collectors below are set up.
     */
    private val initializationSkipped: Boolean get() = scope.parentScope == null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initializationSkipped) return
        setupPlayerMode()
        setupWidgets()
        playerSharedViewModel.onUpdateFeedElementState()
        // Must run before the collectors and accessibility listener below, which call into the
        // manager.
        initPreviousNextVideoLayoutManager()

        if (!isInCompactViewStoryBlock()) {
            initPipAwareConstraintLayout()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.lastFeedItemFlow.collectLatest { lastFeedItem ->
                previousNextVideoLayoutManager.checkArrowsAndPlayerBehavior(lastFeedItem)
            }
        }
        setupAccessibilityListener()
        // Collection is suspended while the view is below STARTED. Each emitted id is compared
        // with this page's element id, so every page in the pager is told whether it is now the
        // visible one.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            playerSharedViewModel.getVisibleElementId().collect { visibleId ->
                onVisibilityChanged(visible = feedElement.id == visibleId)
            }
        }
    }

    private fun initPipAwareConstraintLayout() {
        pipAwareConstraintLayout?.init(embedInstanceId)
    }

    private fun initPreviousNextVideoLayoutManager() {

        // The binding is force-unwrapped, so a subclass returning null here crashes on view
        // creation. repeatMode and TalkBack are passed as lambdas, so the manager reads their
        // current values on each call rather than a snapshot.
        previousNextVideoLayoutManager = PreviousNextVideoLayoutManager(
            feedElementId = feedElement.id,
            videoPlayerView = videoPlayerView,
            repeatMode = { repeatMode },
            isTalkbackEnabled = { requireContext().isTalkbackEnabled() },
            previousNextVideoLayoutBinding = previousNextPreviousVideoBinding!!,
            onPreviousNextVideoClickListener = this@BasePlayerFragment,
        )
    }

    private val accessibilityStateChangeListener =
        AccessibilityManager.TouchExplorationStateChangeListener { enabled ->
            viewLifecycleOwner.lifecycleScope.launch {
                // The touch-exploration flag and the TalkBack check are both required to agree.
                // Enabled with TalkBack on switches talkback mode on, disabled with TalkBack off
                // switches it off, and any mixed state leaves both widgets unchanged.
                val isTalkbackEnabled = requireContext().isTalkbackEnabled()
                when {
                    enabled && isTalkbackEnabled -> {
                        // Only controllers that also implement TalkbackSupport are switched;
                        // others are left as they are.
                        playPauseController?.let {
                            if (it is TalkbackSupport) {
                                it.setTalkbackMode(true)
                            }
                        }
                        previousNextVideoLayoutManager.setTalkbackMode(true)
                    }
                    !enabled && !isTalkbackEnabled -> {
                        playPauseController?.let {
                            if (it is TalkbackSupport) {
                                it.setTalkbackMode(false)
                            }
                        }
                        previousNextVideoLayoutManager.setTalkbackMode(false)
                    }
                }
            }
        }

    private fun removeAccessibilityListener() {
        val accessibilityManager =
            requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.removeTouchExplorationStateChangeListener(
            accessibilityStateChangeListener
        )
    }

    private fun setupAccessibilityListener() {
        val accessibilityManager =
            requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.addTouchExplorationStateChangeListener(
            accessibilityStateChangeListener
        )
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)

        // Only the currently visible page relayouts for PiP. When the configured mode is already
        // FULL_BLEED_MODE both branches would set full bleed, so returning early changes nothing.
        if (playerSharedViewModel.getVisibleElementId().value != feedElement.id) return
        if (playerMode == PlayerMode.FULL_BLEED_MODE) return

        if (isInPictureInPictureMode) {
            setPlayerMode(videoPlayerView, PlayerMode.FULL_BLEED_MODE, container)
        } else {
            setPlayerMode(videoPlayerView, playerMode, container)
        }
    }

    private fun setupPlayerMode() {
        // FIT_MODE gives FIT resizing inside a container clipped to its outline; every other mode
        // gives ZOOM resizing and a full-screen container.
        if (playerMode == PlayerMode.FIT_MODE) {
            videoPlayerView.init(scopeId = scope.scopeId, player = player, ResizeMode.FIT)
            container.clipToOutline = true
        } else {
            videoPlayerView.init(scopeId = scope.scopeId, player = player, ResizeMode.ZOOM)
            container.makeFullScreen()
        }
    }

    /**
     * Sends the current element and playId; which video comes next is decided by the view model,
     * not here.
     */
    override fun onPreviousVideoClicked() {
        playerSharedViewModel.onEvent(
            OnPrevClicked(
                playable = feedElement.toPlayable(),
                playId = playId
            )
        )
    }

    override fun onNextVideoClicked() {
        playerSharedViewModel.onEvent(
            OnNextClicked(
                playable = feedElement.toPlayable(),
                playId = playId
            )
        )
    }

    /**
     * Unlike onPause, this pauses even in picture-in-picture, so a PiP window keeps playing only
     * until the activity stops.
     */
    override fun onStop() {
        super.onStop()
        if (initializationSkipped) return

        videoPlayerView.pause()
    }

    override fun onPause() {
        super.onPause()
        if (initializationSkipped) return

        // Minimising the app while in PiP reaches onPause but should keep the video playing.
        if (requireActivity().isInPictureInPictureMode) {
            /* if pip is open and user minimize the app, don't pause anything */
        } else {
            videoPlayerView.pause()
        }
    }

    /**
     * Records whether playback should resume after a pause. When a story block has PiP open the
     * stored flag is left untouched; otherwise it is true only if this page is the visible one and
     * the player is playing, e.g. a hidden page with a playing player stores false.
     */
    fun calculatePlayingState(autoPlayVideoViewModel: AutoPlayVideoViewModel) {
        if (autoPlayVideoViewModel.isStoryBlockAndPIPOpened) {
            return
        }

        autoPlayVideoViewModel.wasPlayingBeforeOnPause =
            isCurrentFragmentVisible() && player.isPlaying
    }

    private fun setupWidgets() {
        with(muteToggle) {
            // A hidden mute toggle is GONE and never initialised, so it holds no player or
            // audio-state reference.
            visibility = if (isMuteButtonVisible) View.VISIBLE else View.GONE
            if (isMuteButtonVisible) {
                init(
                    mutePlayerCommander = player,
                    playable = feedElement.toPlayable(),
                    audioStateObservable = audioStateObservable
                )
            }
        }

        playPauseController?.init(
            controller = player,
            storyBlockCommander = storyBlockCommander
        )
        // Tapping the video toggles playback only when a play/pause controller exists, and also
        // tells the story block commander that the user started the video.
        if (playPauseController != null) {
            videoPlayerView.setOnClickListener {
                videoPlayerView.playPause()
                storyBlockCommander.onUserPlayVideo()
            }
        }

        //Prevent accessibility from reading video as content
        videoPlayerView.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO

        // A video that fails to load is dropped from the pager.
        videoPlayerView.addErrorListener(errorListener)

        videoPlayerView.setOnPlaybackEndedListener {
            // While TalkBack is on, reaching the end of the video does not send
            // OnVideoPlaybackEnded.
            if (!context.isTalkbackEnabled()) {
                playerSharedViewModel.onEvent(OnVideoPlaybackEnded(feedElement))
            }
        }

        btnMore.init(
            feedElement.logo,
        )

        // The More click forwards the whole feed element, not just its id.
        btnMore.setOnClickListener {
            playerSharedViewModel.onEvent(OnMoreClicked(feedElement))
        }

        closeView.init(
            onCloseClickListener = {
                playerSharedViewModel.onEvent(OnCloseClicked)
            },
            onFullscreenClickListener = {
                playerSharedViewModel.onEvent(OnFullScreenClicked)
            },
            source = CloseView.PlaybackSource.Video(player)
        )

        // INVISIBLE keeps the title's space in the layout, unlike the GONE used for the mute
        // toggle; the title text is set either way.
        titleView.visibility = if (isShowCaption) View.VISIBLE else View.INVISIBLE
        titleView.setTitle(videoTitle)
    }

    /** Held here, as the player keeps its error listeners weakly. */
    private val errorListener = object : ErrorListener {
        // Every error, whatever the playable, reports this page's element id.
        override fun onError(error: PlayerError, playable: Playable?) =
            playerSharedViewModel.onEvent(OnVideoFailedToLoad(feedElement.id))
    }

    open fun onVisibilityChanged(visible: Boolean) {

        // Autoplay is allowed only while the activity is at least RESUMED or in
        // picture-in-picture, so visibility changes during backgrounding do not start playback.
        val notMovingToBackground = activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true || requireActivity().isInPictureInPictureMode

        // newestVisiblePlayable comes from the shared view model, so it may describe another page
        // than this fragment's own element.
        videoPlayerView.onVisibilityChanged(
            isVisible = visible,
            autoPlay = notMovingToBackground,
            currentPlayable = playerSharedViewModel.newestVisiblePlayable
        )
    }

    /**
     * The listener is removed here and again in onDetach, since either callback can end this
     * fragment's use of the view.
     */
    override fun onDestroyView() {
        removeAccessibilityListener()
        super.onDestroyView()
    }

    override fun onDetach() {
        removeAccessibilityListener()
        super.onDetach()
    }
}
