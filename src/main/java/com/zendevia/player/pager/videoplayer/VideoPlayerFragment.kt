/*
 * Shows one shoppable video page. onCreate looks up the Video in a scoped repository.
 * onViewCreated builds the VideoPlayerViewModel through a DI factory, sets up the CTA, question,
 * poll, subtitle and ad-badge widgets, and starts collecting actions. Actions from that view model
 * and from PlayerSharedViewModel become VideoPlayerView calls. onResume and onPause report to the
 * view model, and onDestroyView stops and releases the view. When there is no parent scope, the
 * lifecycle hooks return early, so video and viewModel are never assigned.
 */
package com.zendevia.player.pager.videoplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Video
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.common.product.Product
import com.zendevia.common.secondsToMillis
import com.zendevia.common.video.Badge
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.getVideoId
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.pip.PipAwareConstraintLayout
import com.zendevia.player.common.videoPlayer.BaseShoppableVideoPlayerFragment
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.more.MoreView
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.pager.videoplayer.databinding.FwVideoPlayerVideoPlayerFragmentBinding
import com.zendevia.player.pager.videoplayer.internal.VideoPlayerViewModel
import com.zendevia.player.player.Player
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.shopping.view.productcards.ProductCardsView
import kotlinx.coroutines.launch

internal class VideoPlayerFragment : BaseShoppableVideoPlayerFragment() {

    companion object {
        /**
         * Stores the video id and the optional parent DI scope id in the arguments Bundle under
         * fixed keys. A null parentScopeId is stored unchanged.
         */
        fun newInstance(videoId: String, parentScopeId: String?): VideoPlayerFragment {
            return VideoPlayerFragment().apply {
                arguments = Bundle().apply {
                    putString("VIDEO_ID_ARG", videoId)
                    putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                }
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter throws
     * NullPointerException outside that window.
     */
    private var _binding: FwVideoPlayerVideoPlayerFragmentBinding? = null

    private val binding: FwVideoPlayerVideoPlayerFragmentBinding
        get() = _binding!!

    /**
     * Assigned only in onCreate, and only when a parent scope exists. Reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var video: Video

    /**
     * Created on first access from the id returned by getVideoId(). Every later DI lookup in this
     * fragment goes through this same scope.
     */
    override val scope by lazy { videoPlayerFeatureScope(getVideoId()) }

    internal lateinit var viewModel: VideoPlayerViewModel

    /**
     * Resolved once on first read from the scope entry keyed "playId". If that entry is missing,
     * error() throws IllegalStateException.
     */
    override val playId: String by SynchronizedLazyImpl({
        val key = createKey("playId", String::class.java)
        scope.provideOrNull(key, ParametersHolder()) as String?
            ?: error("No value found for type ${String::class.java}")
    }, null)

    /**
     * Resolved once from the scope. It decides whether playPauseController exposes the button or
     * returns null.
     */
    private val isPlayPauseButtonVisible: Boolean by SynchronizedLazyImpl({
        val key = createKey("PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType)
        scope.provideOrNull(key, ParametersHolder()) as Boolean?
            ?: error("No value found for type ${Boolean::class.javaObjectType}")
    }, null)

    // Without a parent scope the fragment skips its setup and teardown
    private val initializationSkipped get() = scope.parentScope == null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before the repository lookup, leaving video unassigned.
        if (initializationSkipped) return
        val repository = scope.provideOrNull(
            createKey("", PlayerFeedElementRepository::class.java),
            ParametersHolder()
        ) as PlayerFeedElementRepository?
            ?: error("No value found for type ${PlayerFeedElementRepository::class.java}")
        // The cast throws ClassCastException if the repository returns a FeedElement that is not a
        // Video.
        video = repository.getFeedElementById(getVideoId()) as Video
    }

    override fun onResume() {
        super.onResume()
        if (initializationSkipped) return
        // Tells the view model whether this page is currently visible, so resuming can depend on
        // visibility.
        viewModel.onResumed(isCurrentFragmentVisible())
    }

    override fun onPause() {
        if (initializationSkipped) {
            super.onPause()
            return
        }
        // Records the playing state from the view model before the base class's own pause handling
        // runs.
        calculatePlayingState(viewModel)
        super.onPause()
    }

    /**
     * Created lazily on first access. It needs video from onCreate and videoPlayerView from the
     * binding, so it must not be read before onCreateView.
     */
    override val player: Player by lazy {
        playerOrchestrator.getNewRegularPlayer(video.id, videoPlayerView)
    }

    override val videoPlayerView: VideoPlayerView
        get() = binding.videoPlayerView

    override val container: ConstraintLayout
        get() = binding.container

    override val previousNextPreviousVideoBinding: FwPlayerCommonNextPreviousVideoBinding
        get() = binding.previousNextVideoLayout

    override val pipAwareConstraintLayout: PipAwareConstraintLayout
        get() = binding.pipAwareContainer

    /**
     * Returns null when the qualifier is false, so the base class receives no play/pause
     * controller.
     */
    override val playPauseController: PlayPauseController?
        get() = if (isPlayPauseButtonVisible) binding.btnPlayPause else null

    override val feedElement: FeedElement
        get() = video

    override val feedElementId: String
        get() = video.id

    override val videoTitle: String
        get() = video.caption

    override val shoppingOverlay: ShoppingOverlay
        get() = binding.shoppingOverlay

    override val titleView: TitleView
        get() = binding.titleBar.title

    override val muteToggle: MuteToggleView
        get() = binding.titleBar.muteToggle

    override val productCardsView: ProductCardsView
        get() = binding.productCardsView

    override val products: List<Product>
        get() = video.products

    override val closeView: CloseView
        get() = this.binding.titleBar.close

    override val btnMore: MoreView
        get() = this.binding.titleBar.more

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        _binding = FwVideoPlayerVideoPlayerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initializationSkipped) return
        // Passes the loaded Video as a DI parameter so the factory can build the view model for
        // this video.
        val parametersHolder = ParametersHolder(listOf(DiParameter(video)))
        val key = createKey("", VideoPlayerViewModel::class.java)
        val factory = summonFactory(key, parametersHolder) as ViewModelProvider.Factory
        // The view-model key combines the class key with the scope id, so each video scope gets
        // its own VideoPlayerViewModel entry in this fragment's store.
        viewModel = ViewModelProvider(
            this,
            factory
        ).get(getViewModelKey(key, scope.scopeId), VideoPlayerViewModel::class.java)
        // The CTA button receives the video duration converted with secondsToMillis.
        binding.ctaButton.onViewCreated(video.duration.secondsToMillis())
        // In a compact story block, the CTA, question and poll views are hidden. initQuestionView
        // and initPollView also return early in that case, so those views are never set up.
        binding.ctaButton.isVisible = !isInCompactViewStoryBlock()
        initQuestionView(binding)
        binding.questionView.isVisible = !isInCompactViewStoryBlock()
        initPollView(binding)
        binding.pollView.isVisible = !isInCompactViewStoryBlock()
        // The subtitle flag is required from the scope, and a missing entry throws
        // IllegalStateException.
        val showSubTitle = scope.provideOrNull(
            createKey("PLAYER_SHOW_SUBTITLE_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        ) as Boolean?
            ?: error("No value found for type ${Boolean::class.javaObjectType}")
        binding.subtitleView.init(videoPlayerView)
        binding.subtitleView.isVisible = showSubTitle
        // The ad badge is set up only when the video's badge is AD. Otherwise it keeps its layout
        // defaults.
        if (video.badge == Badge.AD) {
            binding.adBadge.init(scope.scopeId)
        }
        // Both collectors run in viewLifecycleOwner's scope and are cancelled when the view is
        // destroyed. viewModel.onViewCreated() is called only after both have been launched.
        subscribeToActions()
        subscribeToSharedViewModelActions()
        viewModel.onViewCreated()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Each time the page becomes visible outside a compact story block, the poll is asked to
        // expand again.
        viewModel.onVisibilityChanged(visible)
        if (visible && !isInCompactViewStoryBlock()) {
            binding.pollView.requestExpand()
        }
    }

    override fun onShoppingOpen() {
        super.onShoppingOpen()
        viewModel.onShoppingOpen()
    }

    override fun onShoppingClosed() {
        super.onShoppingClosed()
        viewModel.onShoppingClosed()
    }

    private fun initPollView(binding: FwVideoPlayerVideoPlayerFragmentBinding) {
        if (isInCompactViewStoryBlock()) return
        // The poll takes 70% of the width and stays permanent. The answered poll id is forwarded
        // to the view model.
        binding.pollView.init(widthPercentage = 0.7f, isPermanent = true) { pollId ->
            viewModel.onPollAnswered(pollId)
        }
    }

    private fun initQuestionView(binding: FwVideoPlayerVideoPlayerFragmentBinding) {
        if (isInCompactViewStoryBlock()) return
        binding.questionView.init(
            widthPercentage = 0.7f,
            onOpened = {
                viewModel.onQuestionOpened(it)
            },
            onQuestionAnswered = {
                viewModel.onQuestionInteractionAnswered()
            }
        )
    }

    private fun subscribeToActions() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actionsFlow.collect { action ->
                when (action) {
                    is VideoPlayerViewModel.Action.Prepare -> {
                        // When TalkBack is on, the repeat mode is forced to RepeatMode.ONE.
                        // Otherwise the shared view model's repeat mode is used.
                        videoPlayerView.setRepeatMode(
                            if (context.isTalkbackEnabled()) RepeatMode.ONE else playerSharedViewModel.getRepeatMode()
                        )
                        videoPlayerView.prepare(action.playable, action.playWhenReady)
                    }
                    // A Start action is dropped while the shopping overlay is open. Pause, Resume
                    // and SeekTo are applied regardless.
                    VideoPlayerViewModel.Action.Start -> if (!isShoppingOpen()) videoPlayerView.play()
                    VideoPlayerViewModel.Action.Pause -> videoPlayerView.pause()
                    VideoPlayerViewModel.Action.Resume -> videoPlayerView.resume()
                    is VideoPlayerViewModel.Action.SeekTo -> videoPlayerView.seekTo(action.position)
                    is VideoPlayerViewModel.Action.ReportVisibilityToCta -> binding.ctaButton.onPlayerVisibilityChanged(
                        action.isVisible
                    )
                    else -> {}
                }
            }
        }
    }

    private fun subscribeToSharedViewModelActions() {
        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.actionFlow.collect { action ->
                when (action) {
                    is PlayerSharedViewModel.Action.ResumePlayer -> {
                        // Re-evaluates resuming with the page's current visibility, the same way
                        // onResume does.
                        viewModel.onResumed(isCurrentFragmentVisible())
                    }
                    is PlayerSharedViewModel.Action.PausePlayer -> {
                        // The playing state is captured before the view is paused, so the recorded
                        // state reflects playback just before the pause.
                        calculatePlayingState(viewModel)
                        videoPlayerView.pause()
                    }
                    is PlayerSharedViewModel.Action.OnPlayerPagerClosed -> {
                        viewModel.onPlayerPagerClosed()
                    }
                    is PlayerSharedViewModel.Action.ResumePlayerOnPIP, is PlayerSharedViewModel.Action.StartPlayer -> {
                        // Both actions resume the same way as ResumePlayer, but pass true as the
                        // second argument.
                        viewModel.onResumed(isCurrentFragmentVisible(), true)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (initializationSkipped) {
            _binding = null
            return
        }
        // Stops and releases the player view while the binding still exists, because
        // videoPlayerView reads through binding and would throw once _binding is null.
        videoPlayerView.stop()
        videoPlayerView.release()
        _binding = null
    }
}
