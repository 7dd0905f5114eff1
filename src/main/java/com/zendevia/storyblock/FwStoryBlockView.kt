/*
 * Embeds a video player in a FrameLayout that is driven through a per-initialization DI scope.
 * `init` creates a new coroutine scope and a new DI scope keyed by a random embed instance id. It
 * then resolves shared objects from that scope, gets a scope-keyed view model and starts its
 * loading sequence. View-model events toggle the loader, report feed-load state and, on
 * `ShowPlayer`, swap in a fresh PlayerPagerView and start handling shared player actions. Public
 * playback, viewport and fullscreen calls forward events to the shared view model after an SDK
 * check, and the two atomic flags gate `init`, `destroy` and the viewport calls.
 */
package com.zendevia.storyblock

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.activity
import com.zendevia.common.currentLocale
import com.zendevia.common.di.ParentScopeHolder
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.locale.LocaleController
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.lazyInject
import com.zendevia.di.scope.DiScope
import com.zendevia.error.FwErrorListener
import com.zendevia.error.FwErrorObservable
import com.zendevia.error.sdk.SdkLevelError
import com.zendevia.error.storyblock.StoryBlockError
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.logger.LogTarget
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.widget.more.MoreOptionsViewHelper
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.player.pager.PlayerPagerFragment
import com.zendevia.player.pager.PlayerPagerView
import com.zendevia.player.pager.optionmenu.OptionMenuSheetDialogFragment
import com.zendevia.storyblock.databinding.FwStoryBlockStoryblockViewBinding
import com.zendevia.storyblock.internal.EmptyFeedEvent
import com.zendevia.storyblock.internal.FeedLoadedEvent
import com.zendevia.storyblock.internal.FeedLoadingEvent
import com.zendevia.storyblock.internal.HideLoader
import com.zendevia.storyblock.internal.ShowLoader
import com.zendevia.storyblock.internal.ShowPlayer
import com.zendevia.storyblock.internal.StoryBlockDiModuleConfigurator
import com.zendevia.storyblock.internal.StoryBlockSequenceLambda
import com.zendevia.storyblock.internal.StoryBlockViewModel
import com.zendevia.storyblock.internal.log.StoryBlockLogWriter
import com.zendevia.viewoptions.ViewOptions
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The StoryBlockView class.
 *
 * @param context Android context
 * @param attrs [AttributeSet]
 */
class FwStoryBlockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ViewScopeComponent {

    /**
     * Created anew by each successful `init` before `initInternal` runs. It hosts the
     * picture-in-picture, new-video, more-options and view-model-event collectors on the main
     * dispatcher, and `destroy` cancels it.
     */
    private lateinit var uiScope: CoroutineScope

    private val playerOrchestrator: PlayerOrchestrator by lazyInject()

    private val localeController: LocaleController by lazyInject()

    /**
     * Inflated and attached in the property initializer, so the container, loader and pip cover
     * exist before `init` is ever called.
     */
    internal val binding = FwStoryBlockStoryblockViewBinding.inflate(LayoutInflater.from(context), this, true)

    /** Error listener provided by client. */
    private var errorListener: FwErrorListener? = null

    /**
     * First assigned in the init block using the construction-time id, then replaced on every
     * `initInternal`. Its scopeId is passed to the pager, the option menu, the player activity and
     * the view-model store key.
     */
    override lateinit var scope: DiScope

    override val view: View = this

    private val audioStateObservable: AudioStateObservable by lazyInject()

    private lateinit var viewModel: StoryBlockViewModel
    private lateinit var sharedViewModel: PlayerSharedViewModel

    private val playerFeedElementRepository: PlayerFeedElementRepository by lazyInject()

    private var playerPagerView: PlayerPagerView? = null

    private lateinit var fragmentManager: FragmentManager

    private lateinit var parentScopeHolder: ParentScopeHolder

    private lateinit var fullscreenStateHolder: FullscreenStateHolder

    private lateinit var clientErrorObservable: FwErrorObservable

    /**
     * Set only after `initInternal` returns and cleared by a completed `destroy`. A second `init`
     * while it is true is rejected.
     */
    private val isInitialized = AtomicBoolean(false)

    /**
     * Set by a completed `destroy` and reset by the next `init` that passes the SDK check. While
     * it is true, the viewport calls do nothing.
     */
    private val isDestroyed = AtomicBoolean(false)

    private lateinit var lifecycleOwner: LifecycleOwner

    /**
     * When true, window attach and detach call the viewport methods. Before `init`, attaching then
     * only logs a warning and detaching returns silently.
     */
    private var pauseWhenNotVisible: Boolean = DEFAULT_PAUSE_WHEN_NOT_VISIBLE

    private val logger: StoryBlockLogWriter by lazyInject()

    private var feedLoadListener: FeedLoadListener? = null

    private var shoppingOverlayListener: StoryBlockShoppingOverlayListener? = null

    internal val pipObservable: PipObservable by lazyInject()

    private val playerMode: PlayerMode by lazyInject()

    private val moreOptionsViewHelper: MoreOptionsViewHelper by lazyInject()

    /**
     * Holds the default options until `init` overwrites it. The construction-time scope is built
     * with these defaults.
     */
    private var viewOptions: ViewOptions = ViewOptions.Builder().build()

    /**
     * Compared with the picture-in-picture owner id and the fullscreen state, so only this
     * instance's pip or fullscreen player affects it.
     */
    internal var embedInstanceId: String = UUID.randomUUID().toString()

    val feedId: String
        get() = embedInstanceId

    init {
        // The `!!` makes construction fail when `activity` yields null. This scope uses the
        // construction-time id and default options until `init` replaces it.
        scope = scope(StoryBlockDiModuleConfigurator(activity!!, embedInstanceId, viewOptions))
    }

    /**
     * Requires `lifecycleOwner`, which `init` sets before any `ShowPlayer` event can arrive. The
     * new pager fills the container at MATCH_PARENT in both directions.
     */
    private fun addCurrentPlayerPagerView(fragmentManager: FragmentManager) {
        playerPagerView = PlayerPagerView(context).apply {
            initialize(
                lifecycleOwner,
                fragmentManager,
                // This view's scope: inside apply, scope alone is the pager's own.
                this@FwStoryBlockView.scope.scopeId,
                0
            ) {}
        }

        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        binding.container.addView(playerPagerView, layoutParams)
    }

    /**
     * Does nothing to the pager when none exists, but always clears every child of the container,
     * not just the pager.
     */
    private fun removeCurrentPlayerPagerView() {
        playerPagerView?.destroy()
        binding.container.removeAllViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initInternal(
        fragmentManager: FragmentManager,
        viewOptions: ViewOptions
    ) {
        // The old scope is unbound, unless an open fullscreen player still uses it, before a new
        // embedInstanceId is generated. This gives each init
        // its own DI scope and its own view-model key, so feedId changes on every successful init.
        if (!::fullscreenStateHolder.isInitialized || !fullscreenStateHolder.isFullscreen(embedInstanceId)) unbindDi()
        embedInstanceId = UUID.randomUUID().toString()
        this.viewOptions = viewOptions
        // The scope must be replaced before the `provideOrNull` calls below, which resolve from
        // it.
        scope = scope(StoryBlockDiModuleConfigurator(activity!!, embedInstanceId, viewOptions))
        bindDi()
        // Read once the scope is bound: the locale controller is the global scope's.
        currentLocale?.let { localeController.setLocale(it) }

        this.fragmentManager = fragmentManager
        // Each lookup uses an empty name and fresh parameters, and throws IllegalStateException
        // when nothing is bound. In that case `init` ends with `isInitialized` still false.
        clientErrorObservable = scope.provideOrNull(createKey("", FwErrorObservable::class.java), ParametersHolder())
            as FwErrorObservable? ?: error("No value found for type " + FwErrorObservable::class.java)
        // A listener set before init goes to this scope's errors.
        errorListener?.let { clientErrorObservable.addListener(it) }
        sharedViewModel = (
            scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())
                as PlayerSharedViewModel? ?: error("No value found for type " + PlayerSharedViewModel::class.java)
            ).apply {
            // Called before any collector below subscribes to this view model's flows.
            init()
        }
        parentScopeHolder = scope.provideOrNull(createKey("", ParentScopeHolder::class.java), ParametersHolder())
            as ParentScopeHolder? ?: error("No value found for type " + ParentScopeHolder::class.java)
        fullscreenStateHolder = scope.provideOrNull(createKey("", FullscreenStateHolder::class.java), ParametersHolder())
            as FullscreenStateHolder? ?: error("No value found for type " + FullscreenStateHolder::class.java)

        // The cover shows only while pip is on and the pip owner id equals this instance's id;
        // another instance's pip leaves this cover hidden. Each emission also pauses playback when
        // covered, reinstalls the touch blocker and restyles the cover.
        uiScope.launch {
            pipObservable.isInPipModeStateFlow().collect {
                val isPipCoverShown = it && (pipObservable.getEmbedInstanceId() == embedInstanceId)
                if (isPipCoverShown) {
                    sharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPausePlayer)
                }
                binding.pipCover.isVisible = isPipCoverShown
                blockGesturesWhenPipCoverShown()
                applyRoundedCornersToPipCoverIfNeeded()
            }
        }

        // Any video that starts while this instance is in pip is paused immediately, so the
        // embedded player stays stopped during pip.
        sharedViewModel.actionFlow.filterIsInstance<PlayerSharedViewModel.Action.NewVideoStartedPlaying>()
            .onEach {
                if (pipObservable.isInPipMode(embedInstanceId)) {
                    sharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPausePlayer)
                }
            }
            .launchIn(uiScope)

        // Disables accessibility in the player fragment while the more-options UI is open, and
        // restores it when it closes. This reads the `fragmentManager` field assigned above.
        uiScope.launch {
            moreOptionsViewHelper.isMorOptionsVisibleFlow.collect { isOpen ->
                enableAccessibilityInPlayerPagerFragment(!isOpen)
            }
        }

        val viewModelKey = createKey("", StoryBlockViewModel::class.java)
        val factory = summonFactory(viewModelKey, ParametersHolder()) as ViewModelProvider.Factory
        // Throws IllegalArgumentException when no ViewModelStoreOwner is found up the view tree.
        val viewModelStoreOwner = requireNotNull(view.findNearestViewModelStoreOwner()) {
            "Cannot find ViewModelStoreOwner"
        }
        // The store key includes the scope id, and a re-init always creates a new scope. Each
        // re-init therefore gets its own StoryBlockViewModel from the same owner instead of the
        // earlier one.
        viewModel = ViewModelProvider(viewModelStoreOwner, factory)
            .get(viewModelKey.getViewModelKey(scope.scopeId), StoryBlockViewModel::class.java)

        subscribeToViewModelActions(fragmentManager)
        // The sequence runs in `viewModelScope`, so `destroy` stops it by cancelling that scope
        // rather than `uiScope`.
        viewModel.viewModelScope.launch {
            StoryBlockSequenceLambda(viewModel).invoke()
        }
    }

    private fun applyRoundedCornersToPipCoverIfNeeded() {
        // FIT_MODE gets the drawable background; every other mode gets a flat color.
        if (playerMode == PlayerMode.FIT_MODE) {
            binding.pipCover.background =
                ContextCompat.getDrawable(context, com.zendevia.uikit.R.drawable.fw__bg_pip_cover)
        } else {
            binding.pipCover.setBackgroundColor(
                ContextCompat.getColor(context, com.zendevia.uikit.R.color.fw__bg_pip_cover_color)
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun blockGesturesWhenPipCoverShown() {
        // Returning true consumes every touch that reaches the cover, so gestures do not pass to
        // the player beneath while it is visible.
        binding.pipCover.setOnTouchListener { _, _ ->
            true
        }
    }

    /**
     * The safe cast yields null when no fragment has the tag or it is another type, and then
     * nothing happens.
     */
    private fun enableAccessibilityInPlayerPagerFragment(isAccessibilityEnabled: Boolean) {
        (fragmentManager.findFragmentByTag(PLAYER_FRAGMENT_TAG) as? PlayerPagerFragment)?.enableAccessibility(
            isAccessibilityEnabled
        )
    }

    /**
     * Runs inside the view-model event collector and suspends it until `actionFlow` completes.
     * This player mode comes from the scope, not from the injected field.
     */
    private suspend fun subscribeToSharedActions() {
        val playerMode: PlayerMode = scope.provideOrNull(createKey("", PlayerMode::class.java), ParametersHolder())
            as PlayerMode? ?: error("No value found for type " + PlayerMode::class.java)
        sharedViewModel.actionFlow.collect { action ->
            when (action) {
                // A failed feed load only hides the loader. Other unmatched actions fall through
                // to `Unit`.
                PlayerSharedViewModel.Action.VideoFeedLoadingFailed -> binding.loader.visibility = GONE
                is PlayerSharedViewModel.Action.NotifyFullScreenClicked,
                is PlayerSharedViewModel.Action.OpenFullscreenStoryBlock -> openFullscreen()

                is PlayerSharedViewModel.Action.OpenMore -> {
                    val feedElement = action.feedElement
                    // The last flag is true only for a Streamable element whose status is ACTIVE;
                    // any other element, including a non-Streamable one, gives false.
                    showOpenMoreDialog(
                        OptionMenuSheetDialogFragment.newInstance(
                            scope.scopeId,
                            action.feedElement,
                            playerMode,
                            true,
                            feedElement is Streamable && feedElement.status == LivestreamStatus.ACTIVE
                        )
                    )
                }

                is PlayerSharedViewModel.Action.ShoppingOpen -> {
                    // Listener calls are null-safe: with no listener set, shopping open and close
                    // are ignored.
                    shoppingOverlayListener?.onShoppingOverlayStateChanged(true)
                }

                is PlayerSharedViewModel.Action.ShoppingClose -> {
                    shoppingOverlayListener?.onShoppingOverlayStateChanged(false)
                }

                else -> Unit
            }
        }
    }

    /**
     * Adds the sheet into `R.id.container` with no tag. `commit` schedules the transaction rather
     * than running it at once.
     */
    private fun showOpenMoreDialog(fragment: OptionMenuSheetDialogFragment) {
        fragmentManager.beginTransaction()
            .add(R.id.container, fragment, null)
            .commit()
    }

    /**
     * Loader visibility follows the Hide and Show events. The three feed events map one-to-one
     * onto FeedLoadState values for the optional listener.
     */
    private fun subscribeToViewModelActions(fragmentManager: FragmentManager) {
        uiScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is HideLoader -> {
                        binding.loader.visibility = GONE
                    }

                    is ShowLoader -> {
                        binding.loader.visibility = VISIBLE
                    }

                    is ShowPlayer -> {
                        binding.loader.visibility = GONE

                        // Each `ShowPlayer` destroys the previous pager and builds a new one
                        // before shared actions are handled.
                        replaceCurrentPlayerPagerView(fragmentManager)
                        subscribeToSharedActions()
                    }

                    is EmptyFeedEvent -> {
                        feedLoadListener?.onFeedLoadStateChanged(FeedLoadState.EmptyFeed)
                    }

                    is FeedLoadedEvent -> {
                        feedLoadListener?.onFeedLoadStateChanged(FeedLoadState.FeedLoaded)
                    }

                    is FeedLoadingEvent -> {
                        feedLoadListener?.onFeedLoadStateChanged(FeedLoadState.Loading)
                    }
                }
            }
        }
    }

    private fun replaceCurrentPlayerPagerView(fragmentManager: FragmentManager) {
        removeCurrentPlayerPagerView()
        addCurrentPlayerPagerView(fragmentManager)
    }

    /**
     * Initializes Firework StoryBlockView.
     *
     * @param fragmentManager [FragmentManager] fragment manager.
     * @param lifecycleOwner [LifecycleOwner] lifecycle owner.
     * @param viewOptions [ViewOptions] of SDK.
     * @param pauseWhenNotVisible if set, player will pause when view is not visible.
     */
    @Synchronized
    fun init(
        fragmentManager: FragmentManager,
        lifecycleOwner: LifecycleOwner,
        viewOptions: ViewOptions,
        pauseWhenNotVisible: Boolean = DEFAULT_PAUSE_WHEN_NOT_VISIBLE
    ) {
        // Without an initialized SDK, only the listener hears about it and no state changes.
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
        } else {
            // isDestroyed is reset so a destroyed view can be initialized again.
            isDestroyed.set(false)

            // A rejected repeat `init` changes no state. Because `destroy` clears `isInitialized`,
            // `init` after `destroy` is accepted.
            if (isInitialized.get()) {
                errorListener?.onFwError(
                    StoryBlockError.InitializationFailed(
                        "StoryBlockView is already initialized! Create a new instance if you need a change."
                    )
                )
                logger.e(
                    "StoryBlockView is already initialized! Create a new instance if you need a change.",
                    LogTarget.EXTERNAL
                )
            } else {
                this.pauseWhenNotVisible = pauseWhenNotVisible
                this.lifecycleOwner = lifecycleOwner
                // Clears any pager left from an earlier initialization before new state is built.
                removeCurrentPlayerPagerView()
                // A new uiScope is created for each initialization, because initInternal launches
                // its collectors into it.
                uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
                initInternal(fragmentManager, viewOptions)
                // Set only after `initInternal` returns normally. If a lookup there throws, the
                // flag stays false.
                isInitialized.set(true)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pauseWhenNotVisible) {
            // Entering the viewport starts playback only after a successful `init` and before
            // `destroy`; the checks are in `onViewportEntered`.
            onViewportEntered()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (pauseWhenNotVisible) {
            onViewportLeft()
        }
    }

    /**
     * Notifies when view is entered the screen.
     */
    fun onViewportEntered() {
        // The checks run in order: SDK, then initialization, then destruction. Only the first one
        // reports to the error listener; the other two just log a warning.
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
        } else if (!isInitialized.get()) {
            logger.w("StoryBlockView is not initialized!", LogTarget.EXTERNAL)
        } else if (isDestroyed.get()) {
            logger.w("StoryBlockView is destroyed!", LogTarget.EXTERNAL)
        } else {
            // Start goes to the view model's shared view model, and the attach notice goes to the
            // one resolved from the scope.
            viewModel.playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnStartPlayer)
            sharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnStoryBlockAttached)
        }
    }

    /**
     * Notifies when view is left the screen.
     */
    fun onViewportLeft() {
        // Unlike `onViewportEntered`, the not-initialized and destroyed cases return without
        // logging.
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
            return
        } else if (!isInitialized.get()) {
            return
        } else if (isDestroyed.get()) {
            return
        }

        viewModel.playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPausePlayer)
        sharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnStoryBlockDetached)
    }

    /**
     * Opens player in full screen mode. It will not work when [init] function is not called before.
     */
    fun openFullscreen() {
        // Checks only the SDK state. The scope id is always available because the constructor
        // assigns a scope.
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
        } else {
            // Runs before the activity starts. The activity receives this scope, this embed id,
            // the STORY_BLOCK entry point and the currently playing element index.
            playerOrchestrator.reSyncRequiresOnClose()
            context.startActivity(
                PlayerActivity.getIntent(
                    context,
                    scope.scopeId,
                    embedInstanceId,
                    PlayerActivity.EntryPoint.STORY_BLOCK,
                    playerFeedElementRepository.playingFeedElementIndex
                )
            )
        }
    }

    /**
     * Player will be paused.
     */
    fun pause() {
        // Requires a prior `init`, because `viewModel` is a lateinit property that only
        // `initInternal` assigns.
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
        } else {
            viewModel.playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPausePlayer)
        }
    }

    /**
     * Player will be resumed.
     */
    fun play() {
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
        } else {
            viewModel.playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnStartPlayer)
            // Besides the start event, `play` also notifies the commander of a user-initiated
            // play.
            viewModel.commander.onUserPlayVideo()
        }
    }

    /**
     * Destroy all internal instances.
     */
    @Synchronized
    fun destroy() {
        // Reports an already destroyed view and makes no other change.
        if (!SdkStateHolder.isSdkInitialized()) {
            errorListener?.onFwError(SdkLevelError.SdkNotInitialized)
        } else if (isDestroyed.get()) {
            errorListener?.onFwError(
                StoryBlockError.DestructionFailed("StoryBlockView is already destroyed!")
            )
        } else {
            // Audio release, pager removal and listener cleanup run even when the view was never
            // initialized.
            audioStateObservable.release()

            removeCurrentPlayerPagerView()

            // Detaches the client error listener from this scope's observable, guarded because
            // that observable exists only after an `init` has reached it.
            if (::clientErrorObservable.isInitialized) errorListener?.let { clientErrorObservable.removeListener(it) }

            feedLoadListener = null
            shoppingOverlayListener = null
            // The not-initialized error is reported after the feed-load and shopping listeners are
            // cleared, and leaves both flags unchanged.
            if (!isInitialized.get()) {
                errorListener?.onFwError(
                    StoryBlockError.DestructionFailed("StoryBlockView is not initialized!")
                )
            } else {
                // Stops the loading sequence, destroys the shared view model and then cancels
                // every collector started in `initInternal`.
                viewModel.viewModelScope.cancel()
                sharedViewModel.destroy()
                uiScope.cancel()
                // While this instance's fullscreen player is open, the scope is handed to the
                // parent scope holder instead of being unbound, so that player keeps using it.
                if (fullscreenStateHolder.isFullscreen(embedInstanceId)) {
                    parentScopeHolder.setScope(scope)
                } else {
                    unbindDi()
                }
                isInitialized.set(false)
                isDestroyed.set(true)
            }
        }
    }

    /**
     * Sets listener for receiving errors from the player. If the listener has already been set before, it replaces the setup.
     */
    fun setOnErrorListener(listener: FwErrorListener) {
        // Only one client listener is registered at a time. The previous one is detached before
        // the new one is added.
        // Before init there are no scope errors yet: init adds the listener.
        if (::clientErrorObservable.isInitialized) {
            errorListener?.let { clientErrorObservable.removeListener(it) }
            clientErrorObservable.addListener(listener)
        }
        // Stored even before `init`, so `initInternal` can attach it to the new scope's
        // observable.
        errorListener = listener
    }

    /**
     * Removes error listener which is set before.
     */
    fun removeOnErrorListener(listener: FwErrorListener) {
        if (::clientErrorObservable.isInitialized) clientErrorObservable.removeListener(listener)
        // A different listener is still detached from the observable, but the stored listener is
        // cleared only when it is the same instance.
        if (errorListener == listener) errorListener = null
    }

    /**
     * Has no SDK check, and passing null clears the listener, so feed events go unreported.
     */
    fun setFeedLoadListener(feedLoadListener: FeedLoadListener?) {
        this.feedLoadListener = feedLoadListener
    }

    /**
     * Sets the shopping overlay listener for the current StoryBlockView instance.
     *
     * This listener will be called whenever the shopping overlay state changes.
     */
    fun setShoppingOverlayListener(shoppingOverlayListener: StoryBlockShoppingOverlayListener?) {
        this.shoppingOverlayListener = shoppingOverlayListener
    }

    companion object {
        /**
         * Matches the `init` default, so attach and detach drive the viewport methods unless the
         * caller opts out.
         */
        private const val DEFAULT_PAUSE_WHEN_NOT_VISIBLE = true
        private const val PLAYER_FRAGMENT_TAG = "PLAYER_FRAGMENT_TAG"
    }
}
