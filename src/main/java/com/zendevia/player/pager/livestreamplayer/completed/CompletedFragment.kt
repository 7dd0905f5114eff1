/*
 * Shows a screen for one showroom livestream with a title bar and previous/next arrows, and no
 * playback controls. It turns lifecycle changes, player actions and visibility changes into calls
 * on CompletedViewModel, and sends that view model's Finished action back to the shared player
 * view model. All dependencies come from a DI scope that is built from the livestream id in the
 * arguments. Each lifecycle method returns early when the scope has no parent, so onCreate must
 * set the id before anything reads scope.
 */
package com.zendevia.player.pager.livestreamplayer.completed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.layoutManager.PreviousNextVideoLayoutManager
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentCompletedBinding
import com.zendevia.player.pager.livestreamplayer.internal.completed.CompletedViewModel
import com.zendevia.player.pager.livestreamplayer.internal.completed.livestreamCompletedScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class CompletedFragment :
    ScopeAwareFragment(),
    PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {

    /**
     * Built on first access from showroomLivestreamId, which is lateinit, so reading scope before
     * onCreate assigns the id throws UninitializedPropertyAccessException.
     */
    override val scope: DiScope by lazy {
        livestreamCompletedScope(showroomLivestreamId)
    }

    /**
     * Resolved from scope on first read with an empty ParametersHolder; if the scope has no value
     * for the key, checkNotNull throws IllegalStateException with the type name.
     */
    private val embedInstanceId: String by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl({
            val value: Any? = scope.provideOrNull(createKey("embedInstanceId", String::class.java), paramsHolder)
            checkNotNull(value) { "No value found for type ${String::class.java}" } as String
        }, null)
    }
    private val playId: String by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl({
            val value: Any? = scope.provideOrNull(createKey("playId", String::class.java), paramsHolder)
            checkNotNull(value) { "No value found for type ${String::class.java}" } as String
        }, null)
    }
    private val storyBlockCompactStateProvider: StoryBlockCompactStateProvider by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl({
            val value: Any? = scope.provideOrNull(
                createKey("", StoryBlockCompactStateProvider::class.java),
                paramsHolder
            )
            checkNotNull(value) {
                "No value found for type ${StoryBlockCompactStateProvider::class.java}"
            } as StoryBlockCompactStateProvider
        }, null)
    }

    /**
     * Set from the fragment arguments at the start of onCreate and used as the input that selects
     * the DI scope.
     */
    private lateinit var showroomLivestreamId: String

    internal lateinit var viewModel: CompletedViewModel

    private var _binding: FwLivestreamPlayerFragmentCompletedBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    internal lateinit var showroomLivestream: ShowroomLivestream
    /**
     * Created in initViews from onViewCreated, so the accessibility listener and flow collectors
     * must not reach it before the view exists.
     */
    internal lateinit var previousNextVideoLayoutManager: PreviousNextVideoLayoutManager

    internal val playerSharedViewModel: PlayerSharedViewModel by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl({
            val value: Any? = scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), paramsHolder)
            checkNotNull(value) {
                "No value found for type ${PlayerSharedViewModel::class.java}"
            } as PlayerSharedViewModel
        }, null)
    }

    /**
     * Switches talkback mode only when the touch-exploration flag and the talkback check agree;
     * for example, enabled with talkback still off changes nothing.
     */
    private val accessibilityStateChangeListener = AccessibilityManager.TouchExplorationStateChangeListener { enabled ->
        lifecycleScope.launch {
            when {
                enabled && requireContext().isTalkbackEnabled() -> {
                    previousNextVideoLayoutManager.setTalkbackMode(true)
                }
                !enabled && !requireContext().isTalkbackEnabled() -> {
                    previousNextVideoLayoutManager.setTalkbackMode(false)
                }
            }
        }
    }

    // The DI parent scope is gone (e.g. after state restoration), so nothing gets set up
    private val initializationSkipped: Boolean
        get() = scope.parentScope == null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so that any access to scope from this point finds the id
        // already set.
        showroomLivestreamId = requireNotNull(arguments?.getString(SHOWROOM_LIVESTREAM_ID_ARG)) {
            "Cannot proceed without ShowroomLivestream id!"
        }
        super.onCreate(savedInstanceState)
        // When the parent scope is missing, the repository lookup and the accessibility listener
        // are both skipped.
        if (initializationSkipped) return

        val paramsHolder = ParametersHolder()
        val key = createKey("", PlayerFeedElementRepository::class.java)
        val value: Any? = scope.provideOrNull(key, paramsHolder)
        val repository = checkNotNull(value) {
            "No value found for type ${PlayerFeedElementRepository::class.java}"
        } as PlayerFeedElementRepository

        // An element with this id that is not a ShowroomLivestream, or no element at all, ends in
        // IllegalArgumentException rather than a partly set up fragment.
        showroomLivestream = repository.getFeedElementById(showroomLivestreamId)
            .takeIf { it is ShowroomLivestream } as? ShowroomLivestream
            ?: throw IllegalArgumentException("Cannot proceed without ShowroomLivestream!")

        // Registered here and removed in onDetach, which brackets the whole attached lifetime.
        setupAccessibilityListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FwLivestreamPlayerFragmentCompletedBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initializationSkipped) return

        // The view model is created only when the scope has a parent, so viewModel stays
        // uninitialized on the skipped path; onDestroyView checks for this.
        val key = createKey("", CompletedViewModel::class.java)
        val factory = summonFactory(key, ParametersHolder()) as ViewModelProvider.Factory
        // The store key is built from the DI key and the scope id, so scopes with different ids
        // look up different entries.
        viewModel = ViewModelProvider(this, factory)[getViewModelKey(key, scope.scopeId), CompletedViewModel::class.java]

        // Views and previousNextVideoLayoutManager must exist before the collectors below start,
        // because those collectors call into them.
        initViews(binding)

        // Every collector runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and started again if the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actionFlow.collect(::handleViewModelAction)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops an unfinished arrow check when a newer last-item value arrives.
            playerSharedViewModel
                .lastFeedItemFlow
                .collectLatest { lastFeedItem ->
                    previousNextVideoLayoutManager.checkArrowsAndPlayerBehavior(lastFeedItem)
                }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.actionFlow.collect { action ->
                when (action) {
                    is PlayerSharedViewModel.Action.ResumePlayer,
                    is PlayerSharedViewModel.Action.StartPlayer -> {
                        // The element counts as resumed-while-visible only when the current
                        // visible id equals this livestream's id; a null visible id gives false.
                        val visibleElementId = playerSharedViewModel.getVisibleElementId().value
                        viewModel.onResumed(showroomLivestream.id == visibleElementId)
                    }
                    is PlayerSharedViewModel.Action.PausePlayer -> {
                        viewModel.onPaused()
                    }
                    else -> {}
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.getVisibleElementId().collect { visibleElementId ->
                handleVisibilityChanged(visibleElementId)
            }
        }

        // Runs after the collectors are launched, so they are already subscribed when onCreated
        // runs.
        viewModel.onCreated()
        playerSharedViewModel.onUpdateFeedElementState()
    }

    override fun onResume() {
        super.onResume()
        if (initializationSkipped) return

        // Uses the same visibility test as the ResumePlayer and StartPlayer actions, so lifecycle
        // resumes and player-driven resumes look alike to the view model.
        val visibleElementId = playerSharedViewModel.getVisibleElementId().value
        viewModel.onResumed(showroomLivestream.id == visibleElementId)
    }

    override fun onStop() {
        super.onStop()
        if (initializationSkipped) return

        viewModel.onStopped()
    }

    override fun onPause() {
        if (initializationSkipped) {
            super.onPause()
            return
        }

        // In picture-in-picture mode the activity pauses while still shown, so the view model is
        // not told to pause.
        if (!requireActivity().isInPictureInPictureMode) {
            viewModel.onPaused()
        }
        super.onPause()
    }

    override fun onDetach() {
        removeAccessibilityListener()
        super.onDetach()
    }

    override fun onDestroyView() {
        // The binding is dropped first; the view model is told only if onViewCreated created it.
        _binding = null
        if (::viewModel.isInitialized) {
            viewModel.onDestroy()
        }
        super.onDestroyView()
    }

    /**
     * Sends a null first argument and this fragment's playId; the shared view model handles the
     * navigation.
     */
    override fun onNextVideoClicked() {
        playerSharedViewModel.onEvent(
            PlayerSharedViewModel.UiEvent.OnNextClicked(
                null,
                playId,
            )
        )
    }

    override fun onPreviousVideoClicked() {
        playerSharedViewModel.onEvent(
            PlayerSharedViewModel.UiEvent.OnPrevClicked(
                null,
                playId,
            )
        )
    }

    private fun initViews(binding: FwLivestreamPlayerFragmentCompletedBinding) {
        initPreviousNextVideoLayoutManager()
        initPipAwareContainer()
        initTitleBar(binding)
    }

    private fun initPipAwareContainer() {
        // In the compact story block view the pip-aware container is left uninitialized.
        if (isInCompactStoryBlockView()) return
        binding.pipAwareContainer.init(embedInstanceId)
    }

    private fun initPreviousNextVideoLayoutManager() {
        // Repeat mode and talkback state are passed as lambdas, so the manager reads their current
        // values each time it needs them.
        previousNextVideoLayoutManager = PreviousNextVideoLayoutManager(
            showroomLivestream.id,
            null,
            { playerSharedViewModel.getRepeatMode() },
            { requireContext().isTalkbackEnabled() },
            binding.previousNextVideoLayout,
            this,
        )
    }

    private fun initTitleBar(binding: FwLivestreamPlayerFragmentCompletedBinding) {
        // Only the close and fullscreen actions are wired up; the third slot is passed null.
        binding.titleBar.close.init(
            {
                playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnCloseClicked)
            },
            {
                playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnFullScreenClicked)
            },
            null
        )
        // Mute, more, live badge and viewer count are hidden, so only the caption and close
        // controls stay in the bar.
        binding.titleBar.muteToggle.isVisible = false
        binding.titleBar.title.setTitle(showroomLivestream.caption)
        binding.titleBar.more.isVisible = false
        binding.titleBar.liveBadge.isVisible = false
        binding.titleBar.viewerCount.isVisible = false
    }

    private fun isInCompactStoryBlockView() = storyBlockCompactStateProvider.isInCompactStoryBlockView()

    private fun handleViewModelAction(action: CompletedViewModel.Action) {
        when (action) {
            CompletedViewModel.Action.Finished -> {
                // With talkback on, playback end is not reported, so no OnVideoPlaybackEnded event
                // is sent for the shared view model to act on.
                if (!context.isTalkbackEnabled()) {
                    playerSharedViewModel.onEvent(
                        PlayerSharedViewModel.UiEvent.OnVideoPlaybackEnded(showroomLivestream)
                    )
                }
            }
        }
    }

    private fun handleVisibilityChanged(visibleElementId: String?) {
        // Called for every emission of the visible id, including ones that belong to other
        // elements, and each one becomes a true or false flag for this livestream.
        viewModel.onVisibilityChanged(showroomLivestream.id == visibleElementId)
    }

    private fun setupAccessibilityListener() {
        // Uses requireContext, so it needs an attached fragment; onCreate and onDetach both run
        // while attached.
        val manager = requireContext()
            .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        manager.addTouchExplorationStateChangeListener(accessibilityStateChangeListener)
    }

    private fun removeAccessibilityListener() {
        val manager = requireContext()
            .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        manager.removeTouchExplorationStateChangeListener(accessibilityStateChangeListener)
    }

    companion object {

        private const val SHOWROOM_LIVESTREAM_ID_ARG = "SHOWROOM_LIVESTREAM_ID_ARG"

        /**
         * Builds an instance whose arguments carry the parent scope id and the livestream id;
         * onCreate throws if the livestream id is absent.
         */
        fun newInstance(
            parentScopeId: String,
            showroomLivestreamId: String,
        ): CompletedFragment {
            return CompletedFragment().apply {
                arguments = Bundle().apply {
                    putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                    putString(SHOWROOM_LIVESTREAM_ID_ARG, showroomLivestreamId)
                }
            }
        }
    }
}
