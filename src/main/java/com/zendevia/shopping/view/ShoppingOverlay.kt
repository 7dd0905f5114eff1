/*
 * Hosts one ShoppingBottomSheet inside a FrameLayout and passes its public calls on to that sheet
 * or to the sheet's view models. The sheet's state callbacks come back through an anonymous
 * listener into this class. Of those, only dismissal reaches a caller action, and expansion calls
 * the shown action directly. prepare hands content to the sheet. updateProducts rewrites the
 * shared shopping state and then asks for hydration.
 */
package com.zendevia.shopping.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.product.Product
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.ShoppingProductUtils
import com.zendevia.shopping.internal.bottomsheet.BottomSheetStateListener
import com.zendevia.shopping.internal.bottomsheet.ShoppingBottomSheet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.flow.update

class ShoppingOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle), BottomSheetStateListener {

    /**
     * The sheet is built when the view is built, so every later call here can use it without a
     * null check.
     */
    private val shoppingBottomSheet = ShoppingBottomSheet(context).apply {
        listener = object : BottomSheetStateListener {
            override fun onDismissed() = this@ShoppingOverlay.onDismissed()

            override fun onStateChanged(state: Int) =
                this@ShoppingOverlay.onStateChanged(state)

            override fun onCollapsed() =
                this@ShoppingOverlay.onCollapsed()

            // This goes straight to onShownAction instead of through the overlay's own onExpanded,
            // which does nothing. The field is read only when the callback fires, so a listener
            // set after construction still runs.
            override fun onExpanded() {
                onShownAction?.invoke()
            }

            override fun onSlideFromExpand() =
                this@ShoppingOverlay.onSlideFromExpand()

            override fun onSlideToExpand() =
                this@ShoppingOverlay.onSlideToExpand()

            override fun onTouchOutside() =
                this@ShoppingOverlay.onTouchOutside()
        }
        // The sheet starts invisible, and nothing in this class makes it visible again.
        visibility = INVISIBLE
    }

    private var onDismissedAction: (() -> Unit)? = null
    private var onShownAction: (() -> Unit)? = null

    init {
        // Leaving the overlay non-clickable stops its own area from consuming taps.
        isClickable = false
        this.addView(shoppingBottomSheet)
    }

    /**
     * Prepares the widget with the provided feedElement, products, productKeyMoments, parentLifecycle, and fragmentManager.
     *
     * @param feedElement The feedElement for the shopping widget.
     * @param products The list of products to load.
     * @param productKeyMoments The product key moments
     * @param parentLifecycle The lifecycle of the parent
     * @param fragmentManager The fragment manager for the parent activity
     */
    fun prepare(
        feedElement: FeedElement,
        products: List<Product>,
        productKeyMoments: List<ProductKeyMoment> = emptyList(),
        parentLifecycle: Lifecycle,
        fragmentManager: FragmentManager,
    ) {
        shoppingBottomSheet.show(
            feedElement,
            products,
            productKeyMoments,
            parentLifecycle,
            fragmentManager,
        )
    }

    fun setOnShoppingEventListener(onShoppingEventListener: ((ShoppingEvent) -> Unit)) {
        shoppingBottomSheet.onShoppingEventListener = onShoppingEventListener
    }

    /**
     * Sets scope id for shopping view tree
     */
    fun setParentScopeId(parentScopeId: String?) {
        shoppingBottomSheet.parentScopeId = parentScopeId
    }

    /**
     * Updates the displayed products.
     *
     * This function merges the new product list with existing products, updating their availability.
     *
     * @param products The new list of products.
     */
    fun updateProducts(products: List<Product>) {
        val viewModel = shoppingBottomSheet.sharedViewModel
        // A null state stays null, because let returns null and no new state is built.
        viewModel.mutableShoppingState.update { current ->
            current?.let { state ->
                val newProducts = products.filter { product ->
                    state.productsList.none { it.internalId == product.internalId }
                }

                // Existing products keep their order and take isDisabled from the matching
                // incoming product. A product missing from the incoming list becomes enabled
                // (false).
                val existingProducts = state.productsList.map { product ->
                    val newStatus =
                        products.find { it.internalId == product.internalId }?.isDisabled ?: false
                    product.copy(isDisabled = newStatus)
                }

                // New products go in front. For example, current [A, B] with incoming [B disabled,
                // C] gives [C, A enabled, B disabled].
                val combinedList = newProducts + existingProducts

                val updatedCurrentProduct = combinedList.find {
                    it.internalId == state.currentProduct.internalId
                }

                // Only isDisabled is copied onto the current product, and its other fields are
                // kept. If the current product is no longer in the combined list, it becomes
                // enabled.
                val syncedCurrentProduct = state.currentProduct.copy(
                    isDisabled = updatedCurrentProduct?.isDisabled
                        ?: false,
                )

                state.copy(
                    productsList = combinedList,
                    currentProduct = syncedCurrentProduct,
                )
            }
        }

        // Hydration runs even when the state was null and nothing changed.
        viewModel.hydrateProducts()
    }

    /**
     * Requests a re-hydration of the products.
     */
    fun requestHydration() {
        shoppingBottomSheet.sharedViewModel.hydrateProducts()
    }

    public fun setOnDismissListener(onDismiss: (() -> Unit)) {
        onDismissedAction = onDismiss
    }

    public fun setOnShownListener(onShown: (() -> Unit)) {
        onShownAction = onShown
    }

    /**
     * Opens the product list. If the current shopping state is not set, no shopping bag event is emitted.
     */
    fun openProductList() {
        shoppingBottomSheet.sharedViewModel.apply {
            // The shopping bag event is sent only when a shopping state exists, but the sheet
            // opens in either case.
            shoppingState.value?.let { shoppingState ->
                emitEvent(
                    ShoppingEvent.ClickShoppingBag(
                        ShoppingProductUtils.toTrackingPayload(shoppingState),
                    ),
                )
            }
        }
        shoppingBottomSheet.showSheet()
    }

    fun onProductCardClicked(product: Product) {
        shoppingBottomSheet.sharedViewModel.onAddToCart(product = product)
    }

    fun backButtonPressed() {
        // Back navigation uses viewModel.sharedState, not sharedViewModel, which the product
        // methods use.
        shoppingBottomSheet.viewModel.sharedState.goBack()
    }

    fun destroy() {
        shoppingBottomSheet.release()
    }

    fun hide() {
        // Nothing happens while bottomSheetBehavior is null.
        shoppingBottomSheet.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Reached through the sheet's listener. Nothing is called if no dismiss listener was set.
     */
    override fun onDismissed() {
        onDismissedAction?.invoke()
    }

    override fun onStateChanged(state: Int) {
        // no-op
    }

    override fun onSlideFromExpand() {
        // no-op
    }

    override fun onSlideToExpand() {
        // no-op
    }

    override fun onCollapsed() {
        // no-op
    }

    override fun onExpanded() {
        // no-op
    }

    override fun onTouchOutside() {
        // no-op
    }
}
