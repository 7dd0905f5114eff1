/*
 * Hosts the shopping drawer, which is a pager of pages, a CTA button and back and cart icons,
 * moved by a BasicBottomSheetBehavior. Setting parentScopeId binds DI and resolves the shared
 * ShoppingViewModel and the sheet's own ShoppingBottomSheetViewModel. show() needs both: it wires
 * the pager, behavior and click handlers, seeds the shared ShoppingState from the products and
 * starts collectors on a main-thread scope. The required order is parentScopeId, then show, then
 * showSheet, with release last.
 */
package com.zendevia.shopping.internal.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.logger.LogTarget
import com.zendevia.shopping.ShoppingCtaButtonOptions
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.databinding.FwShoppingShoppingBottomSheetBinding
import com.zendevia.shopping.internal.DefaultShopping
import com.zendevia.shopping.internal.ShoppingPagerAdapter
import com.zendevia.shopping.internal.ShoppingProductUtils
import com.zendevia.shopping.internal.shared.ScreenType
import com.zendevia.shopping.internal.shared.ShoppingState
import com.zendevia.shopping.internal.shared.ShoppingViewModel
import com.zendevia.shopping.internal.shared.UnitSelectionRequired
import com.zendevia.shopping.view.ProductKeyMoment
import com.zendevia.utility.setOnSingleClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ShoppingBottomSheet(context: Context) :
    FrameLayout(context),
    LifecycleObserver,
    ViewScopeComponent {

    private val self = this

    override val scope: DiScope = EmptyScope()
    override val view: View get() = self
    @JvmField
    val binding = FwShoppingShoppingBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * A SupervisorJob keeps one failing collector from cancelling the others; release cancels this
     * job itself, and a cancelled scope starts any later launch already cancelled, so collectors
     * cannot be restarted after release.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Resolved from scope on first read, which happens in show(); if the scope provides nothing,
     * that read throws IllegalStateException naming the type.
     */
    private val shoppingImpl: DefaultShopping by ParametersHolder().let { holder ->
        SynchronizedLazyImpl({
            scope.provideOrNull(createKey("", DefaultShopping::class.java), holder) as DefaultShopping?
                ?: error("No value found for type " + DefaultShopping::class.java)
        }, null)
    }
    private val uiHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val lifecycleObserver: SheetLifecycleObserver = SheetLifecycleObserver(this)
    /**
     * Both are assigned only by the parentScopeId setter; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ShoppingBottomSheetViewModel
    lateinit var sharedViewModel: ShoppingViewModel
    @JvmField
    var bottomSheetBehavior: BasicBottomSheetBehavior<*>? = null
    @JvmField
    var listener: BottomSheetStateListener? = null
    @JvmField
    var onShoppingEventListener: ((ShoppingEvent) -> Unit)? = null
    lateinit var lifecycle: Lifecycle

    /**
     * Every assignment, even of the same value or of null, unbinds and rebinds DI and re-resolves
     * both view models.
     */
    var parentScopeId: String? = null
        set(value) {
            field = value
            unbindDi()
            bindDi(value)
            val holder = ParametersHolder()
            val key = createKey("", ShoppingViewModel::class.java)
            sharedViewModel = scope.provideOrNull(key, holder) as ShoppingViewModel?
                ?: error("No value found for type " + ShoppingViewModel::class.java)
            val viewModelHolder = ParametersHolder()
            val viewModelKey = createKey("", ShoppingBottomSheetViewModel::class.java)
            val factory = summonFactory(viewModelKey, viewModelHolder) as ViewModelProvider.Factory
            // Throws IllegalArgumentException when no ViewModelStoreOwner can be found from this
            // view.
            val owner = requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
            // The store key combines the view model key with scope.scopeId, so each scope id gets
            // its own instance in the owner's store, and setting the same id again returns the
            // stored one.
            viewModel = ViewModelProvider(owner, factory)
                .get(getViewModelKey(viewModelKey, scope.scopeId), ShoppingBottomSheetViewModel::class.java)
        }

    /**
     * Consuming every touch keeps taps on the sheet from reaching the views beneath it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean = true

    /**
     * Expects parentScopeId to be set already, since it dereferences it and reads both view
     * models; calling it again registers another page callback and launches another set of
     * collectors.
     */
    fun show(
        feedElement: FeedElement,
        products: List<Product>,
        keyMoments: List<ProductKeyMoment>,
        lifecycle: Lifecycle,
        supportFragmentManager: FragmentManager,
    ) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(lifecycleObserver)
        binding.bottomSheetPager.adapter = ShoppingPagerAdapter(
            parentScopeId!!,
            shoppingImpl,
            supportFragmentManager,
            // The pages live in the given fragment manager, so they follow its host's lifecycle.
            lifecycle,
        )
        binding.bottomSheetPager.isUserInputEnabled = false
        binding.bottomSheetPager.isSaveFromParentEnabled = false
        binding.bottomSheetPager.registerOnPageChangeCallback(PagerPageChangeCallback(this))
        setupClickListeners(binding)
        // Throws IllegalStateException if the sheet layout is not a CoordinatorLayout child or its
        // behavior is not a BottomSheetBehavior; the cast below also requires the
        // BasicBottomSheetBehavior subclass.
        val bottomSheetBehavior = (binding.bottomSheetLayout.layoutParams as? CoordinatorLayout.LayoutParams)
            ?.run { (behavior as? BottomSheetBehavior<*>) ?: error("Not associated with BottomSheetBehavior") }
            ?: error("Not a child of CoordinatorLayout")
        (bottomSheetBehavior as BasicBottomSheetBehavior<*>).apply {
            this.state = BottomSheetBehavior.STATE_COLLAPSED
            addBottomSheetCallback(bottomSheetCallback)
            touchOutsideListener = BottomSheetEventListener(this@ShoppingBottomSheet)
            // Uses the whole display height from system resources, not the window's: on a 2400 px
            // display, peekHeight is 1200 and maxHeight is 2400.
            val heightPixels = Resources.getSystem().displayMetrics.heightPixels
            this@apply.peekHeight = heightPixels / 2
            this@apply.maxHeight = (heightPixels * 1f).toInt()
            this@ShoppingBottomSheet.bottomSheetBehavior = (this@apply)
        }
        // Dispatchers.Main posts these bodies, so they begin only after show returns to the main
        // looper, by which time the shared state below has been seeded.
        coroutineScope.launch {
            collectSheetUiState(this@ShoppingBottomSheet)
        }
        coroutineScope.launch {
            collectSheetCtaState(this@ShoppingBottomSheet)
        }
        coroutineScope.launch {
            collectSheetEvents(this@ShoppingBottomSheet)
        }
        sharedViewModel.feedElement = feedElement
        // Example: products [A, B] with a key moment only for B make A current, with
        // currentProductHasKeyMoment false and onKeyMomentClicked null; key moments are matched by
        // internalId.
        if (products.isNotEmpty()) {
            sharedViewModel.keyMoments = keyMoments
            val currentProduct = products.first()
            val currentSelectedKeyMoment = keyMoments.find { it.product.internalId == currentProduct.internalId }
            sharedViewModel.mutableShoppingState.update {
                ShoppingState(
                    productsList = products,
                    currentUserSelection = ShoppingProductUtils.buildProductAttributes(currentProduct),
                    currentProduct = products.first(),
                    userIntentionAttribute = null,
                    currentProductHasKeyMoment = sharedViewModel.keyMoments.any { it.product.internalId == currentProduct.internalId },
                    onKeyMomentClicked = currentSelectedKeyMoment?.onClicked,
                )
            }
            sharedViewModel.showProducts(products)
            // This collector runs in the shared view model's scope, which release cancels.
            sharedViewModel.scope.launch {
                sharedViewModel.collectState()
            }
        } else {
            // With no products, the state becomes null and keyMoments keep whatever they held
            // before; showProducts and collectState do not run.
            sharedViewModel.mutableShoppingState.value = null
        }
        coroutineScope.launch {
            collectSharedState(this@ShoppingBottomSheet)
        }
    }

    /**
     * Needs viewModel to be set; before show the behavior is null, so only visibility changes. A
     * PRODUCTS screen opens half expanded, and any other screen opens fully expanded.
     */
    fun showSheet() {
        visibility = View.VISIBLE
        bottomSheetBehavior?.state =
            if (viewModel.sharedFlow.value.type == ScreenType.PRODUCTS) BottomSheetBehavior.STATE_HALF_EXPANDED else BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Runs on every show; the CTA handler is replaced rather than stacked, since
     * setOnClickListener keeps a single listener.
     */
    private fun setupClickListeners(binding: FwShoppingShoppingBottomSheetBinding) {
        binding.ivNavigateBack.setOnSingleClick(CloseButtonClickListener(this))
        // The checks run in order: null state, then a missing unit for a product with attributes,
        // then the tracking event, then product id, unit id and url, and only the first missing
        // value is reported. Because the event comes before the id checks, a unit whose url is
        // null still sends a click event with url "" and then reports NullProductUrl.
        binding.btnCta.setOnClickListener {
            val sheetViewModel = viewModel
            val state = sheetViewModel.sharedState.shoppingState.value
            // A null state is reported once, as such.
            if (state == null) {
                sheetViewModel.shopping.notifyShoppingError(ShoppingError.CtaButtonClickError.InvalidState)
                return@setOnClickListener
            }
            // Re-reads the same StateFlow; a non-empty selection with no selected unit stops here,
            // without tracking or calling the listener.
            val latestState = sheetViewModel.sharedState.shoppingState.value
            if (latestState != null && latestState.currentUserSelection.isNotEmpty() && latestState.selectedUnit == null) {
                // A product with attributes needs a unit to be picked first
                sheetViewModel.sharedState.emitShoppingAction(UnitSelectionRequired)
            } else {
                val unit: ProductUnit? = state?.selectedUnit
                val text = sheetViewModel.uiStateFlow.value.shoppingCtaButtonState.text
                if (state != null) {
                    // Because its value is used, this when must stay exhaustive, so any new Text
                    // constant needs a label here; NONE is tracked as SHOP_NOW.
                    val label = when (text) {
                        ShoppingCtaButtonOptions.Text.ADD_TO_CART ->
                            TrackingEvent.VisitorEvent.Shopping.AddToCart.CtaLabel.ADD_TO_CART
                        ShoppingCtaButtonOptions.Text.SHOP_NOW, ShoppingCtaButtonOptions.Text.NONE ->
                            TrackingEvent.VisitorEvent.Shopping.AddToCart.CtaLabel.SHOP_NOW
                    }
                    sheetViewModel.sharedState.emitEvent(
                        ShoppingEvent.CtaButtonClick(
                            ShoppingProductUtils.toTrackingPayload(state),
                            sheetViewModel.sharedState.drawerTrackingState,
                            state.selectedUnit?.url ?: "",
                            label,
                        ),
                    )
                }
                val productId = state?.currentProduct?.id
                val unitId = unit?.id
                val url = unit?.url
                when {
                    productId == null ->
                        sheetViewModel.shopping.notifyShoppingError(ShoppingError.CtaButtonClickError.NullProductId)
                    unitId == null ->
                        sheetViewModel.shopping.notifyShoppingError(ShoppingError.CtaButtonClickError.NullProductUnitId)
                    url == null ->
                        sheetViewModel.shopping.notifyShoppingError(ShoppingError.CtaButtonClickError.NullProductUrl)
                    else -> {
                        val videoInfo = sheetViewModel.sharedState.getVideoInfo()
                        val shopping = sheetViewModel.shopping
                        // A missing listener is reported and logged, but the status collector
                        // below is still restarted.
                        val ctaListener = shopping.ctaButtonClickListener
                        if (ctaListener == null) {
                            shopping.notifyShoppingError(ShoppingError.CtaButtonClickError.NullCartActionListener)
                            sheetViewModel.logger.w(
                                "OnCtaButtonClickListener not set!\nUse TorbeDex.shopping.setOnCartActionListener() to set the listener",
                                LogTarget.EXTERNAL,
                            )
                        } else {
                            ctaListener.onCtaButtonClick(productId, unitId, url, videoInfo)
                        }
                        // Cancelling first keeps at most one collectCtaButtonStatus running, so
                        // each click restarts it.
                        sheetViewModel.sheetJob?.cancel()
                        sheetViewModel.sheetJob = null
                        sheetViewModel.sheetJob = sheetViewModel.viewModelScope.launch {
                            sheetViewModel.collectCtaButtonStatus()
                        }
                    }
                }
            }
        }
        binding.ivShoppingCart.setOnSingleClick(ExpandButtonClickListener(this))
    }

    /**
     * Cancels the sheet's coroutines, detaches its observers and listeners and drops pending UI callbacks.
     */
    fun release() {
        // The isInitialized checks let release run before parentScopeId or show without throwing;
        // once the shared scope is cancelled, later launches in it, including from another show,
        // start cancelled.
        if (::sharedViewModel.isInitialized) {
            sharedViewModel.scope.cancel()
            sharedViewModel.productHydrator?.coroutineScope?.coroutineContext?.cancel()
        }
        if (::lifecycle.isInitialized) {
            lifecycle.removeObserver(lifecycleObserver)
        }
        bottomSheetBehavior?.touchOutsideListener = null
        coroutineScope.coroutineContext.cancel()
        // A null token removes every pending callback and message, including any posted through
        // handlerOf.
        uiHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /** The sheet's main-thread handler, which page changes are posted to. */
        @JvmStatic
        fun handlerOf(sheet: ShoppingBottomSheet): Handler = sheet.uiHandler
    }
}
