/*
 * Plays a livestream's trailer in a loop inside the player pager, along with a countdown and a
 * call-to-action button. onCreate reads the livestream id from the arguments and loads the
 * Livestream from a repository in the DI scope. onViewCreated then collects TrailerViewModel
 * actions, which prepare, play, pause and seek the video, set up the countdown and report
 * visibility to the CTA. Actions from PlayerSharedViewModel are forwarded to that view model. When
 * the scope has no parent, setup is skipped, and only the binding is created and cleared.
 */
package com.zendevia.player.pager.livestreamplayer.trailer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.zendevia.common.feed.Livestream
import com.zendevia.common.secondsToMillis
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.getVideoId
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.videoPlayer.BaseShoppableVideoPlayerFragment
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLivestreamTrailerBinding
import com.zendevia.player.pager.livestreamplayer.internal.trailer.TrailerViewModel
import com.zendevia.player.pager.livestreamplayer.internal.trailer.livestreamTrailerScope
import com.zendevia.uikit.toPlayable

import kotlinx.coroutines.launch

/**
 * Feeds views, the feed element and the player to BaseShoppableVideoPlayerFragment through
 * overrides. Most getters read binding or livestream, so they work only between onCreateView and
 * onDestroyView, and only after onCreate has loaded the livestream.
 */
internal class TrailerFragment : BaseShoppableVideoPlayerFragment() {
    private lateinit var livestreamId: String
    /**
     * Stays null until onCreate loads it, and stays null for good when initialization is skipped,
     * so every !! on it would throw in that case.
     */
    private var livestream: Livestream? = null

    private var _binding: FwLivestreamPlayerFragmentLivestreamTrailerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView clears _binding.
     */
    private val binding: FwLivestreamPlayerFragmentLivestreamTrailerBinding get() = _binding!!

    /**
     * Built once, on first access, from the video id; every injected value below is looked up in
     * this scope.
     */
    override val scope by lazy { livestreamTrailerScope(getVideoId()) }

    /**
     * Created on first access and keyed by the livestream id, so livestream must already be loaded
     * and the binding must be alive, since videoPlayerView reads through binding.
     */
    override val player by lazy {
        playerOrchestrator.getNewRegularPlayer(
            contentId = livestream!!.id,
            playerView = videoPlayerView
        )
    }

    /**
     * Resolved once from the scope under a qualifier key; throws IllegalStateException if the
     * scope holds no Boolean for it.
     */
    private val isPlayPauseButtonVisible: Boolean by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<Boolean>({
            val key = createKey("PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType)
            scope.provideOrNull(key, paramsHolder)
                ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
        }, null)
    }

    /**
     * Same lazy lookup, for a String under the "playId" key; a missing value throws.
     */
    override val playId: String by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<String>({
            val key = createKey("playId", String::class.java)
            scope.provideOrNull(key, paramsHolder)
                ?: throw IllegalStateException("No value found for type ${String::class.java}")
        }, null)
    }

    // Setup is skipped when the DI scope has no parent scope
    private val initializationSkipped: Boolean get() = scope.parentScope == null

    /**
     * The factory comes from summonFactory for a key with an empty qualifier. The ViewModel is
     * stored under a key that combines that key with the scope id, so each scope gets its own
     * TrailerViewModel.
     */
    internal val viewModel: TrailerViewModel by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<TrailerViewModel>({
            val key = createKey("", TrailerViewModel::class.java)
            val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
            ViewModelProvider(this, factory)
                .get(getViewModelKey(key, scope.scopeId), TrailerViewModel::class.java)
        }, null)
    }

    companion object {
        /**
         * Both ids travel in the arguments Bundle, so they are still there when the fragment is
         * recreated.
         */
        fun newInstance(parentScopeId: String, livestreamId: String): TrailerFragment {
            return TrailerFragment().apply {
                arguments = Bundle().apply {
                    putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                    putSerializable("VIDEO_ID_ARG", livestreamId)
                }
            }
        }
    }

    override val container: ConstraintLayout
        get() = binding.container

    /**
     * Null hides the play/pause control from the base class when the injected flag is false.
     */
    override val playPauseController: PlayPauseController?
        get() = if (isPlayPauseButtonVisible) binding.btnPlayPause else null

    override val videoPlayerView get() = binding.videoPlayerView

    override val shoppingOverlay get() = binding.shoppingOverlay

    override val productCardsView get() = binding.productCardsView

    override val titleView get() = binding.titleBar.title

    override val closeView get() = binding.titleBar.close
    override val muteToggle get() = binding.titleBar.muteToggle
    override val btnMore get() = binding.titleBar.more

    override val videoTitle get() = livestream!!.caption

    override val feedElementId get() = feedElement.id

    override val feedElement get() = livestream!!

    override val products get() = livestream!!.trailer.products

    override val previousNextPreviousVideoBinding: FwPlayerCommonNextPreviousVideoBinding
        get() = binding.previousNextVideoLayout

    override val pipAwareConstraintLayout get() = binding.pipAwareContainer

    // The trailer loops, whatever the feed's repeat mode.
    override val repeatMode get() = RepeatMode.ONE

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate; without the argument the fragment throws instead of
        // starting.
        livestreamId = arguments?.getString("VIDEO_ID_ARG")
            ?: throw IllegalArgumentException("Cannot proceed without livestream id!")
        super.onCreate(savedInstanceState)
        // Returning here leaves livestream null.
        if (initializationSkipped) return
        val paramsHolder = ParametersHolder()
        val key = createKey("", PlayerFeedElementRepository::class.java)
        val repository = scope.provideOrNull(key, paramsHolder)
            ?: throw IllegalStateException("No value found for type ${PlayerFeedElementRepository::class.java}")
        // The cast throws if the element found is not a Livestream.
        livestream = repository.getFeedElementById(livestreamId) as Livestream
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the given container; the base class is handed
        // binding.root.
        _binding = FwLivestreamPlayerFragmentLivestreamTrailerBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // In the skipped case no player setup ran, so only the binding is dropped.
        if (initializationSkipped) {
            _binding = null
            return
        }
        // The player view is stopped and released before the binding is nulled, because
        // videoPlayerView reads through binding.
        videoPlayerView.stop()
        videoPlayerView.release()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initializationSkipped) return
        // Collection is tied to the view lifecycle, so it ends with the view and never touches a
        // cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actionFlow.collect { action -> handleViewModelAction(action) }
        }
        subscribeToSharedViewModelActions()
        // The CTA gets the trailer duration converted by secondsToMillis.
        binding.ctaButton.onViewCreated(livestream!!.trailer.duration.secondsToMillis())
        binding.ctaButton.visibility =
            if (isInCompactViewStoryBlock()) View.GONE else View.VISIBLE
        // Called after the collector is launched, so actions the view model emits in response are
        // collected.
        viewModel.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        if (initializationSkipped) return
        // Visibility decides whether the countdown may show; the shared-action handler passes it
        // as canShowCountdown.
        viewModel.onResumed(isCurrentFragmentVisible())
    }

    override fun onPause() {
        if (initializationSkipped) {
            super.onPause()
            return
        }
        // The playing state is computed before super.onPause, while the player still reflects its
        // current state; in the skipped case viewModel is never touched.
        calculatePlayingState(viewModel)
        super.onPause()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        // Not guarded by initializationSkipped, so this creates the view model even when setup was
        // skipped.
        viewModel.onVisibilityChanged(isVisible)
    }

    private fun handleViewModelAction(action: TrailerViewModel.Action) {
        when (action) {
            is TrailerViewModel.Action.InitializeVideo -> {
                // Looping is set on the view before prepare, which is called with false as its
                // second argument.
                videoPlayerView.setRepeatMode(RepeatMode.ONE)
                videoPlayerView.prepare(livestream!!.trailer.toPlayable(), false)
            }

            is TrailerViewModel.Action.InitializeCountDown ->
                binding.countDown.init(
                    countDownDateTime = action.goalDateTime,
                    isDarkTheme = action.isDarkMode,
                    title = action.eventTitle,
                    description = action.eventDescription,
                    onRemindMeClicked = { viewModel.trackOnCountDownCalendarClicked() })

            is TrailerViewModel.Action.PauseVideo -> videoPlayerView.pause()
            is TrailerViewModel.Action.PlayVideo -> videoPlayerView.play()
            is TrailerViewModel.Action.SeekTo -> videoPlayerView.seekTo(action.position)
            is TrailerViewModel.Action.ReportVisibilityToCta -> binding.ctaButton.onPlayerVisibilityChanged(
                action.isVisible
            )
        }
    }

    private fun subscribeToSharedViewModelActions() {
        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.actionFlow.collect { action ->
                when (action) {
                    is PlayerSharedViewModel.Action.ResumePlayer ->
                        viewModel.onResumed(isCurrentFragmentVisible())

                    is PlayerSharedViewModel.Action.PausePlayer -> {
                        // Computed before the pause, so it still sees whether the video was
                        // playing.
                        calculatePlayingState(viewModel)
                        videoPlayerView.pause()
                    }

                    is PlayerSharedViewModel.Action.OnPlayerPagerClosed -> viewModel.onPlayerPagerClosed()

                    is PlayerSharedViewModel.Action.ResumePlayerOnPIP,
                    is PlayerSharedViewModel.Action.StartPlayer -> viewModel.onResumed(
                        canShowCountdown = isCurrentFragmentVisible(),
                        didReturnFromPip = true
                    )

                    else -> Unit
                }
            }
        }
    }
}
