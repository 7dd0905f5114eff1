/*
 * Hosts a vertical-style ViewPager2 feed of player pages and keeps it in step with two view
 * models: PlayerPagerViewModel owns the list and current index, while PlayerSharedViewModel
 * carries events between this pager and the pages it shows. initialize must run first: it stores
 * the LifecycleOwner, binds DI, attaches the adapter and page callback, starts four collectors in
 * the owner's lifecycleScope and then calls viewModel.onCreate. State flows from the view model
 * into the adapter and progress bar, page selections flow back through viewPagerCB, and shared
 * actions are turned into view model calls or swipe locking. destroy undoes the setup once,
 * guarded by isInitialized.
 */
package com.zendevia.player.pager

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.pager.databinding.FwPlayerPagerWidgetVideoPagerBinding
import com.zendevia.player.pager.internal.PlayerPagerViewModel
import com.zendevia.player.pager.internal.adapter.ViewPagerAdapter
import com.zendevia.player.pager.internal.log.PlayerPagerLogger
import com.zendevia.uikit.toPlayable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerPagerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {
    /**
     * View of this component
     */
    override val view: View = this

    /**
     * DI scope of this View
     */
    override val scope: DiScope = EmptyScope()
    private val binding = FwPlayerPagerWidgetVideoPagerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The view model comes from the nearest ViewModelStoreOwner of this view, using a factory from
     * summonFactory; its store key combines the type key with scope.scopeId through
     * getViewModelKey. requireNotNull throws IllegalArgumentException when no owner is found.
     */
    private val viewModel: PlayerPagerViewModel by SynchronizedLazyImpl({
        val key = createKey("", PlayerPagerViewModel::class.java)
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        val viewModelStoreOwner = requireNotNull(findNearestViewModelStoreOwner(view)) {
            "Cannot find ViewModelStoreOwner"
        }
        ViewModelProvider(viewModelStoreOwner, factory)
            .get(getViewModelKey(key, scope.scopeId), PlayerPagerViewModel::class.java)
    }, null)
    private val playerSharedViewModel: PlayerSharedViewModel by SynchronizedLazyImpl({
        // Each of these scope-backed dependencies throws IllegalStateException through error()
        // when the scope provides null instead of an instance.
        scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder()) as PlayerSharedViewModel?
            ?: error("No value found for type ${PlayerSharedViewModel::class.java}")
    }, null)

    private val logger: PlayerPagerLogger by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", PlayerPagerLogger::class.java), ParametersHolder()) as PlayerPagerLogger?
            ?: error("No value found for type ${PlayerPagerLogger::class.java}")
    }, null)
    private val pipObservable: PipObservable by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", PipObservable::class.java), ParametersHolder()) as PipObservable?
            ?: error("No value found for type ${PipObservable::class.java}")
    }, null)
    private val localeProvider: LocaleProvider by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", LocaleProvider::class.java), ParametersHolder()) as LocaleProvider?
            ?: error("No value found for type ${LocaleProvider::class.java}")
    }, null)
    private var lifecycleOwner: LifecycleOwner? = null
    private var adapter: ViewPagerAdapter? = null
    /**
     * Runs on every page selection. The view model is told about the new position before
     * currentElementId is read, so the id sent to the shared view model is the one it holds after
     * handling that position; the playable is null when the adapter is gone or has no item there.
     */
    private val viewPagerCB = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            viewModel.onPlayingNewPlayable(position)
            val playable = adapter?.getItem(position)?.feedElement?.toPlayable()
            playerSharedViewModel.setVisibleElement(viewModel.currentElementId, playable)
        }
    }
    private var onCloseClickListener: (() -> Unit)? = null

    private fun customBindDiToLifecycle(scopeId: String, lifecycleOwner: LifecycleOwner?) {
        bindDi(scopeId)
        lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)
    }

    /**
     * Collects the pager state. A finished load with an error only reports VideoPagerLoadingFailed
     * and returns early, so the progress bar and items keep their previous values for that
     * emission.
     */
    private fun observeState() {
        lifecycleOwner?.lifecycleScope?.launch {
            viewModel.viewStateFlow.collect { viewState ->
                if (!viewState.isLoading && viewState.isError) {
                    playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.VideoPagerLoadingFailed)
                    return@collect
                }

                binding.progress.visibility = if (viewState.isLoading) VISIBLE else GONE
                // The current item is set inside the setItems callback, after the new items are
                // applied, so the target index exists in the adapter. For example, with
                // currentIndex 2 and the pager on 0, it jumps to page 2 without smooth scrolling.
                adapter?.setItems(viewState.pagerItems) {
                    if (binding.pager.currentItem != viewState.currentIndex) {
                        binding.pager.setCurrentItem(viewState.currentIndex, false)
                    }
                }
                playerSharedViewModel.setFeedElementsSize(viewState.pagerItems.size)

                // VideoPagerLoaded is sent for each finished emission that has items, not just the
                // first one.
                if (!viewState.isLoading && viewState.pagerItems.isNotEmpty()) {
                    playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.VideoPagerLoaded)
                }
            }
        }
    }

    private fun observeActions() {
        lifecycleOwner?.lifecycleScope?.launch {
            viewModel.actionsFlow.collect { action ->
                if (action == PlayerPagerViewModel.Action.DismissPlayer) {
                    (context as? PlayerActivity)?.apply {
                        moveTaskToBack(false)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Observe actions from the shared player view model
     */
    private fun observePlayerSharedViewModelActions() {
        lifecycleOwner?.lifecycleScope?.launch {
            playerSharedViewModel.actionFlow.collect { action ->
                when (action) {
                    PlayerSharedViewModel.Action.GotoPrevious -> {
                        viewModel.onPrevClicked()
                    }

                    PlayerSharedViewModel.Action.GotoNext -> {
                        viewModel.onNextClicked()
                    }

                    // Swipe locking applies at once, while the shopping actions below change the
                    // same flag only after a delay.
                    PlayerSharedViewModel.Action.LockSwipe -> {
                        binding.pager.isUserInputEnabled = false
                    }

                    PlayerSharedViewModel.Action.UnlockSwipe -> {
                        binding.pager.isUserInputEnabled = true
                    }

                    PlayerSharedViewModel.Action.Close -> {
                        onCloseClickListener?.invoke()
                    }

                    PlayerSharedViewModel.Action.VideoEnded -> {
                        viewModel.onVideoEnded()
                    }

                    PlayerSharedViewModel.Action.ShoppingOpen -> {
                        shoppingDelayedPagerFreeze(true)
                    }

                    PlayerSharedViewModel.Action.ShoppingClose -> {
                        shoppingDelayedPagerFreeze(false)
                    }

                    is PlayerSharedViewModel.Action.VideoFailedToLoad -> {
                        viewModel.onVideoFailedToLoad(action.feedElementId)
                    }

                    is PlayerSharedViewModel.Action.NotifyStoryBlockFullscreenChanged -> {
                        // The pager is re-centered only when fullscreen is entered, not when it is
                        // left.
                        if (action.isFullscreen) {
                            fixPagerPosition()
                        }
                    }

                    PlayerSharedViewModel.Action.VideoFeedLoadingFailed -> {
                        binding.progress.visibility = GONE
                    }

                    PlayerSharedViewModel.Action.NewVideoStartedPlaying -> {
                        // do nothing
                    }

                    else -> Unit
                }
            }
        }
    }

    private fun observePipChanges() {
        lifecycleOwner?.lifecycleScope?.launch {
            // On each emission that reports PiP is off, the collector waits
            // FULLSCREEN_RTL_RECENTER_DELAY ms and then re-centers, so further emissions wait
            // until that delay ends.
            pipObservable.isInPipModeStateFlow().collect { isInPipMode ->
                if (!isInPipMode) {
                    // PiP mode was exited, re-center the pager after a short delay
                    delay(FULLSCREEN_RTL_RECENTER_DELAY)

                    fixPagerPosition()
                }
            }
        }
    }

    private fun fixPagerPosition() {
        // Does nothing unless the locale from localeProvider lays out right-to-left. ViewPager2
        // keeps its pages in an inner RecyclerView child, which is scrolled straight to
        // currentElementIndex.
        if (TextUtils.getLayoutDirectionFromLocale(localeProvider.locale) == View.LAYOUT_DIRECTION_RTL) {
            // In RTL locales the pager may lose its position, so scroll the inner RecyclerView
            // of ViewPager2 back to the current element
            logger.i("The RTL Pager in PiP mode hack triggered!")
            binding.pager.children.forEach { viewPagerChild ->
                if (viewPagerChild is RecyclerView) {
                    viewPagerChild.scrollToPosition(viewModel.currentElementIndex)
                }
            }
        }
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // In PiP mode let's trigger position fixing in case of screen layout changes
        if (changed && pipObservable.isInPipModeStateFlow().value) {
            fixPagerPosition()
        }
    }

    /**
     * Tells the view that it's being destroyed
     */
    fun destroy() {
        // The guard makes destroy safe to call twice or before initialize: callbacks are
        // unregistered and viewModel.onDestroy runs only once per initialize. The lifecycle
        // observer is removed in every case.
        if (isInitialized.get()) {
            onCloseClickListener = null
            binding.pager.unregisterOnPageChangeCallback(viewPagerCB)
            binding.pager.adapter = null
            binding.pager.removeAllViews()
            adapter = null
            viewModel.onDestroy()
            isInitialized.set(false)
        }
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
    }

    /**
     * Initializes the pager and starts observing its state
     */
    fun initialize(
        lifecycleOwner: LifecycleOwner,
        fragmentManager: FragmentManager,
        shoppableFeedElementId: String,
        startIndex: Int,
        onCloseClickListener: () -> Unit,
    ){
        // lifecycleOwner has to be stored first, because every observe function below launches in
        // its lifecycleScope and does nothing while it is null.
        this.lifecycleOwner = lifecycleOwner

        // DI is bound before the observers below read viewModel, playerSharedViewModel and
        // pipObservable, which are resolved through this view and its scope.
        customBindDiToLifecycle(shoppableFeedElementId, lifecycleOwner)

        // This keeps up to three pages on each side of the current one alive, so neighbouring
        // players survive nearby swipes.
        binding.pager.offscreenPageLimit = 3
        this.onCloseClickListener = onCloseClickListener

        val adapter = ViewPagerAdapter(fragmentManager, lifecycleOwner.lifecycle, scope.scopeId).also {
            this.adapter = it
        }

        binding.pager.adapter = adapter
        binding.pager.registerOnPageChangeCallback(viewPagerCB)

        // The collectors are started before viewModel.onCreate, so they are already running when
        // the view model starts from startIndex.
        observeState()
        observeActions()
        observePlayerSharedViewModelActions()
        observePipChanges()
        viewModel.onCreate(startIndex)

        isInitialized.set(true)
    }

    /**
     * Adjust the PagerView handling, according to Shopping sheet status
     */
    private fun shoppingDelayedPagerFreeze(shoppingOpened: Boolean) {
        // Each call starts its own coroutine and none is cancelled. Because both branches wait the
        // same ENABLE_SWIPING_DELAY, a quick open followed by a close normally ends with swiping
        // enabled.
        lifecycleOwner?.lifecycleScope?.launch {
            delay(ENABLE_SWIPING_DELAY)
            binding.pager.isUserInputEnabled = !shoppingOpened
        }
    }

    /**
     * Unbinds DI when the owner registered in initialize is destroyed; destroy removes this
     * observer.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            unbindDi()
        }
    }

    /**
     * Declared after lifecycleObserver, but it is only read in initialize and destroy, which run
     * after construction, so it is already set when used.
     */
    private val isInitialized = AtomicBoolean(false)

    companion object {
        // Both delays are in milliseconds because kotlinx.coroutines.delay takes a Long of
        // milliseconds.
        private const val ENABLE_SWIPING_DELAY = 300L // ms

        private const val FULLSCREEN_RTL_RECENTER_DELAY = 200L
    }
}
