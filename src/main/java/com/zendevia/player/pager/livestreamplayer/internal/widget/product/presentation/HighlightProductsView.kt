/*
 * Shows a list of highlighted products that slides in from the side when it first gets items, and
 * reports product clicks and impressions to the host. The host calls init, which binds the DI
 * scope, stores the two listeners, attaches the adapter, starts collecting the view model's
 * actions and state, and wires the impressions tracker. The view model, image loader and tracker
 * are resolved lazily from highlightedProductsScope, so none is looked up until first use. Each
 * state emission goes through renderUiState, which updates the list and starts or cancels
 * impression checks.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendevia.common.product.Product
import com.zendevia.datatracking.TrackingEvent.VisitorEvent.Shopping.ProductPayload
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.ImageLoader
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewHighlightedProductsBinding
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.highlightedProductsScope
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker
import kotlinx.coroutines.launch

class HighlightProductsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ViewScopeComponent {

    override val scope: DiScope = highlightedProductsScope

    /**
     * Fetched from the nearest ViewModelStoreOwner above this view and stored under the key
     * getViewModelKey builds from the DI key and the scope id. Throws IllegalArgumentException
     * when no owner is found.
     */
    private val viewModel: HighlightProductsViewModel by SynchronizedLazyImpl<HighlightProductsViewModel>({
        val key = createKey("", HighlightProductsViewModel::class.java)
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        val owner = requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
        ViewModelProvider(owner, factory).get(getViewModelKey(key, scope.scopeId), HighlightProductsViewModel::class.java)
    }, null)

    /**
     * findNearestViewModelStoreOwner starts its search from this value.
     */
    override val view: ViewGroup = this

    /**
     * Inflated into this frame and attached at once, so binding.highlightProductsView exists from
     * construction, before init.
     */
    private val binding: FwLivestreamPlayerViewHighlightedProductsBinding =
        FwLivestreamPlayerViewHighlightedProductsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Throws IllegalStateException when the scope provides no ImageLoader.
     */
    private val imageLoader: ImageLoader by SynchronizedLazyImpl<ImageLoader>({
        val key = createKey("", ImageLoader::class.java)
        scope.provideOrNull(key, ParametersHolder()) as ImageLoader?
            ?: throw IllegalStateException("No value found for type ${ImageLoader::class.java}")
    }, null)

    /** Built on first use in init, once the scope is bound, as imageLoader resolves through it. */
    private val highlightProductsAdapter by lazy { HighlightProductsAdapter(imageLoader) }

    /**
     * Kept as its own Lazy so onDetachedFromWindow can ask isInitialized without creating the
     * tracker. The parameters pass 50 and 1000 to the tracker under the visibility-threshold and
     * duration qualifiers.
     */
    private val trackerLazy = SynchronizedLazyImpl<RecyclerViewItemsImpressionsTracker>({
        val paramsHolder = ParametersHolder(
            listOf(
                DiParameter(IMPRESSION_VISIBILITY_PERCENTAGE, "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER"),
                DiParameter(IMPRESSION_DURATION_MILLIS, "IMPRESSION_DURATION_MILLIS_QUALIFIER"),
            )
        )
        val key = createKey("", RecyclerViewItemsImpressionsTracker::class.java)
        scope.provideOrNull(key, paramsHolder) as RecyclerViewItemsImpressionsTracker?
            ?: throw IllegalStateException("No value found for type ${RecyclerViewItemsImpressionsTracker::class.java}")
    }, null)
    private val recyclerViewItemsImpressionsTracker by trackerLazy

    /**
     * Both listeners stay null until init sets them.
     */
    private var onProductClickedListener: ((Product) -> Unit)? = null
    private var onProductImpressionListener: ((ProductPayload) -> Unit)? = null

    /**
     * Places the view just past the parent's edge, then animates translation back to 0. Example:
     * LTR, parent 1080 wide, view left 600: x = 1080 sets translationX to 480, which slides to 0
     * over 100 ms. RTL, width 400, left 0: starts at translationX -400. The parent must be a
     * ViewGroup.
     */
    private fun animateIn(onAnimationEnded: () -> Unit = {}) {
        x = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            width * -1.0f
        } else {
            (parent as ViewGroup).width.toFloat()
        }
        animateX(0f, onAnimationEnded = onAnimationEnded)
    }

    /**
     * setListener replaces any listener left on this view's animator by an earlier run.
     */
    private fun animateX(targetX: Float, duration: Long = ANIMATION_DURATION, onAnimationEnded: () -> Unit = {}) {
        animate()
            .translationX(targetX)
            .setListener(object : HighlightProductsView.AnimationListener() {
                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    onAnimationEnded()
                }
            })
            .setDuration(duration)
            .start()
    }

    private fun initializeRecyclerView() {
        binding.highlightProductsView.apply {
            // reverseLayout puts the first item at the bottom of the list.
            layoutManager = LinearLayoutManager(context).apply { reverseLayout = true }
            adapter = highlightProductsAdapter
        }
    }

    /**
     * Both collectors run in the lifecycle owner's lifecycleScope, so they stop when that
     * lifecycle is destroyed. Throws IllegalArgumentException when the view tree has no
     * LifecycleOwner, so the view must already sit under one.
     */
    private fun observeViewModel() {
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this)
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        lifecycleOwner.lifecycleScope.launch {
            viewModel.actions
                .collect { action ->
                    when (action) {
                        is UiAction.OnProductClicked -> onProductClickedListener?.invoke(action.product)
                    }
                }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect(::renderUiState)
        }
    }

    /**
     * Copies the state's items with toList before submitting. Slides in only on
     * empty-to-non-empty: 0 → 2 items animates, 2 → 3 only updates, and 3 → 0 submits the empty
     * list with no slide-out and cancels pending checks.
     */
    private fun renderUiState(uiState: HighlightProductsState) {
        val currentList = highlightProductsAdapter.currentList
        val newList = uiState.highlightedItems.toList()
        if (currentList.isEmpty() && newList.isNotEmpty()) {
            highlightProductsAdapter.submitList(newList)
            animateIn()
        } else {
            highlightProductsAdapter.submitList(newList)
        }
        if (newList.isNotEmpty()) {
            // Every non-empty render asks for a new impression check.
            recyclerViewItemsImpressionsTracker.scheduleImpressionsCheckNoRepeat()
        } else {
            recyclerViewItemsImpressionsTracker.cancelImpressionsCheck()
        }
    }

    /**
     * The tracker is set up without scheduling; checks start from renderUiState and
     * onVisibilityChanged. Each impression hands the current product impression listener to
     * viewModel.onImpressed.
     */
    private fun setupImpressionsTracking() {
        recyclerViewItemsImpressionsTracker.initWithOutSchedule(
            recyclerView = binding.highlightProductsView,
            onImpressionListener = {
                viewModel.onImpressed(onProductImpressionListener)
            },
        )
    }

    fun init(
        onProductClickedListener: (Product) -> Unit,
        onProductImpressionListener: (ProductPayload) -> Unit
    ) {
        // Must come first: the lazy view model, image loader and tracker used below resolve
        // through this scope.
        bindDiToViewLifecycle()
        this.onProductClickedListener = onProductClickedListener
        this.onProductImpressionListener = onProductImpressionListener

        // The adapter is attached before observing so the first state lands in it;
        // onVisibilityChanged also treats a non-null adapter as the sign that init has run.
        initializeRecyclerView()
        observeViewModel()
        setupImpressionsTracking()
    }

    override fun onDetachedFromWindow() {
        // The tracker is released before the view leaves the window.
        // Made by init only: a compact story block's live page never inits this view.
        if (trackerLazy.isInitialized()) recyclerViewItemsImpressionsTracker.destroy()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // changedView may be an ancestor. Any transition to visible requests a new impression
        // check, once init has bound the scope the tracker comes from (a page's layout is attached
        // before its views are initialised).
        if (visibility == View.VISIBLE && binding.highlightProductsView.adapter != null) {
            recyclerViewItemsImpressionsTracker.scheduleImpressionsCheckNoRepeat()
        }
    }

    companion object {
        /**
         * Tracker thresholds: 50 percent visible for 1000 ms. ANIMATION_DURATION is the default
         * slide time in ms.
         */
        private const val IMPRESSION_VISIBILITY_PERCENTAGE = 50
        private const val IMPRESSION_DURATION_MILLIS = 1000L
        private const val ANIMATION_DURATION = 100L
    }

    /**
     * Empty bodies for AnimatorListener's four single-argument callbacks, so a subclass overrides
     * only what it needs. animateX overrides the two-argument onAnimationEnd instead.
     */
    abstract class AnimationListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // no-op
        }

        override fun onAnimationEnd(animation: Animator) {
            // no-op
        }

        override fun onAnimationRepeat(animation: Animator) {
            // no-op
        }

        override fun onAnimationCancel(animation: Animator) {
            // no-op
        }
    }
}
