/*
 * Plays a single between-video ad in a player page, driving a VideoPlayerView through actions that
 * FwaiViewModel emits. onCreate loads the ad from PlayerFeedElementRepository in the feature DI
 * scope. onViewCreated builds the view model, starts collectors for its action flow and for the
 * shared player flow, and then dispatches a PrepareAction. Visibility changes, onResume and
 * shared-view-model signals become dispatched actions, and subscribeToActions turns them into
 * player calls. When the scope has no parent, onCreate, onViewCreated, onResume and onDestroyView
 * return early, and only the binding is created and cleared.
 */
package com.zendevia.ads.player.fwai

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.ads.player.fwai.internal.PauseAction
import com.zendevia.ads.player.fwai.internal.PlayAction
import com.zendevia.ads.player.fwai.internal.PlayerVisibilityAction
import com.zendevia.ads.player.fwai.internal.PrepareAction
import com.zendevia.ads.player.fwai.internal.FwaiViewModel
import com.zendevia.ads.player.fwai.internal.ReplayAction
import com.zendevia.ads.player.fwai.internal.ResumeAction
import com.zendevia.ads.player.databinding.FwAdsPlayerFwaiFragmentBinding
import com.zendevia.ads.player.getFwaiAdsPlayerFeatureScope
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.secondsToMillis
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.getVideoId
import com.zendevia.player.common.pip.PipAwareConstraintLayout
import com.zendevia.player.common.videoPlayer.BasePlayerFragment
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.more.MoreView
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.player.Player
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class FwaiVideoPlayerFragment : BasePlayerFragment() {
    override val scope: DiScope = getFwaiAdsPlayerFeatureScope()

    companion object {
        // Stores the video id and the parent DI scope id as string arguments under fixed keys.
        fun newInstance(
            videoId: String,
            parentScopeId: String
        ): FwaiVideoPlayerFragment {

            val bundle = Bundle().apply {
                putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                putString("VIDEO_ID_ARG", videoId)
            }

            val fragment = FwaiVideoPlayerFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Holds the view binding, which is non-null only from onCreateView until onDestroyView clears
     * it.
     */
    private var _binding: FwAdsPlayerFwaiFragmentBinding? = null

    /**
     * Set in onCreate and read by player, videoTitle and feedElement, so reading it before
     * onCreate, or after initialization was skipped, throws.
     */
    private lateinit var video: BetweenVideoAd

    /**
     * The !! throws a NullPointerException if accessed outside the view's lifetime.
     */
    private val binding
        get() = _binding!!

    /**
     * Assigned in onViewCreated, and every later hook relies on it.
     */
    lateinit var viewModel: FwaiViewModel

    /**
     * Is true when the feature scope has no parent; setup and teardown of the ad and view model
     * are then skipped.
     */
    private val initializationSkipped get() = scope.parentScope == null

    /**
     * Acts only when the stored flag actually changes, so repeated calls with the same value
     * dispatch nothing. Showing the page dispatches PlayAction. Hiding it dispatches PauseAction
     * then ReplayAction, which become pause() and seekTo(0), so the ad restarts next time. The new
     * flag is then sent for the CTA button.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)

        if (viewModel.visible.get() != isVisible) {
            viewModel.visible.set(isVisible)

            val action = if (isVisible) {
                PlayAction
            } else {
                viewModel.dispatch(PauseAction)
                ReplayAction()
            }

            viewModel.dispatch(action)
            viewModel.dispatch(PlayerVisibilityAction(viewModel.visible.get()))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FwAdsPlayerFwaiFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (initializationSkipped) return

        // Looks up the repository under an empty qualifier, and checkNotNull throws
        // IllegalStateException if the scope has none.
        val repository = checkNotNull(
            scope.provideOrNull(
                createKey("", PlayerFeedElementRepository::class.java),
                ParametersHolder()
            )
        ) { "No value found for type " + PlayerFeedElementRepository::class.java } as PlayerFeedElementRepository

        // An element of another type fails the cast with ClassCastException. A missing element
        // raises IllegalArgumentException.
        video = repository
            .getFeedElementById(getVideoId()) as BetweenVideoAd?
            ?: throw IllegalArgumentException("Cannot proceed without video!")
    }

    override val previousNextPreviousVideoBinding: FwPlayerCommonNextPreviousVideoBinding
        get() =
            binding.previousNextVideoLayout

    override val videoPlayerView: VideoPlayerView
        get() =
            binding.videoPlayerView

    /**
     * Built on first access from video.id, so it needs onCreate to have run first.
     */
    override val player: Player by lazy {
        playerOrchestrator.getNewRegularPlayer(video.id, videoPlayerView)
    }
    override val closeView: CloseView
        get() = binding.titleBar.close
    override val btnMore: MoreView
        get() = binding.titleBar.more
    override val muteToggle: MuteToggleView
        get() = binding.titleBar.muteToggle
    override val titleView: TitleView
        get() = binding.titleBar.title
    override val container: ConstraintLayout
        get() = binding.container

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initializationSkipped) return

        // The ad is passed as the only parameter to the view model factory.
        val viewModelScopeArgs = ParametersHolder(listOf(DiParameter(video)))

        val viewModelKey = createKey("", FwaiViewModel::class.java)
        val factory = summonFactory(viewModelKey, viewModelScopeArgs) as ViewModelProvider.Factory
        // Keys the view model by scope id within this fragment's ViewModelStore.
        viewModel = ViewModelProvider(this, factory)
            .get(viewModelKey.getViewModelKey(scope.scopeId), FwaiViewModel::class.java)

        binding.adBadge.init(scope.scopeId)

        binding.ctaButton.onViewCreated(video.duration.secondsToMillis())
        // The CTA button is hidden when the fragment is in a compact story block view.
        binding.ctaButton.isVisible = isInCompactViewStoryBlock().not()

        btnMore.isVisible = false

        // Both collectors run in viewLifecycleOwner's scope, so they are cancelled when the view
        // is destroyed.
        subscribeToActions()
        subscribeToSharedViewModelActions()

        viewModel.dispatch(
            PrepareAction(viewModel.feedElement.toPlayable())
        )
    }

    override val videoTitle: String
        get() =
            video.caption

    override val feedElement: FeedElement
        get() = video

    // Resolved lazily from the DI scope under the "playId" qualifier
    override val playId: String by SynchronizedLazyImpl({
        // checkNotNull throws IllegalStateException if the scope provides no String for this
        // qualifier.
        val key = createKey("playId", String::class.java)
        checkNotNull(scope.provideOrNull(key, ParametersHolder())) {
            "No value found for type " + String::class.java
        } as String
    }, null)

    /**
     * This fragment supplies no play/pause controller.
     */
    override val playPauseController: PlayPauseController?
        get() = null

    override val pipAwareConstraintLayout: PipAwareConstraintLayout
        get() =
            binding.pipAwareContainer

    override fun onResume() {
        super.onResume()
        if (initializationSkipped) return
        // Resumes only for the current page whose player is not marked visible, unless it is both
        // fullscreen and in compact story block view. For example, fullscreen and compact skips
        // the resume, while fullscreen and not compact resumes.
        if (isCurrentFragmentVisible()) {
            if (!viewModel.playerVisibility.isVisible() && (!viewModel.fullscreenState.isInFullscreen || !viewModel.storyBlockState.isInCompactStoryBlockView())
            ) {
                viewModel.dispatch(ResumeAction)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // On the skipped path the ad badge and player were never set up, so only the binding is
        // released.
        if (initializationSkipped) {
            _binding = null
            return
        }

        binding.adBadge.destroy()

        // The player is stopped and released before _binding is cleared, because videoPlayerView
        // is read through binding.
        videoPlayerView.stop()
        videoPlayerView.release()
        _binding = null
    }

    private fun subscribeToActions() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Maps each view-model action to one player or CTA call.
            viewModel.actions.collect { action ->
                when (action) {
                    is PrepareAction -> videoPlayerView.prepare(action.playable, false)
                    PlayAction -> videoPlayerView.play()
                    PauseAction -> videoPlayerView.pause()
                    ResumeAction -> videoPlayerView.resume()
                    is ReplayAction -> videoPlayerView.seekTo(0L)
                    is PlayerVisibilityAction -> {
                        binding.ctaButton.onPlayerVisibilityChanged(
                            action.isVisible,
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    private fun subscribeToSharedViewModelActions() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Resume and start requests use the same guard as onResume.
            playerSharedViewModel.actionFlow.collect { action ->
                if (action is PlayerSharedViewModel.Action.ResumePlayer ||
                    action is PlayerSharedViewModel.Action.StartPlayer
                ) {
                    if (isCurrentFragmentVisible()) {
                        if (!viewModel.playerVisibility.isVisible() && (!viewModel.fullscreenState.isInFullscreen || !viewModel.storyBlockState.isInCompactStoryBlockView())) {
                            viewModel.dispatch(ResumeAction)
                        }
                    }
                } else if (action is PlayerSharedViewModel.Action.PausePlayer) {
                    // Pause goes straight to the player and does not pass through the view model.
                    videoPlayerView.pause()
                } else if (action is PlayerSharedViewModel.Action.OnPlayerPagerClosed) {
                    // If the page is visible when the pager closes, the ad is tracked as
                    // completed.
                    if (viewModel.visible.get()) {
                        viewModel.eventTracker.track(
                            TrackingEvent.VisitorEvent.OnVideoCompleted(
                                viewModel.feedElement.toPlayable(),
                                viewModel.trackingDetails
                            )
                        )
                    }
                }
            }
        }
    }
}
