package com.zendevia.player.common.videoPlayer

import android.os.Bundle
import android.view.View
import com.zendevia.common.product.Product
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnShoppingClosed
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnShoppingOpened
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.shopping.view.productcards.ProductCardsView

/**
 * A player page that sells its products: the shopping overlay under the page's scope and the
 * product cards over the video; a tapped card opens the product in the overlay.
 */
internal abstract class BaseShoppableVideoPlayerFragment : BasePlayerFragment() {

    abstract val shoppingOverlay: ShoppingOverlay
    abstract val productCardsView: ProductCardsView
    abstract val products: List<Product>
    abstract val feedElementId: String

    private var shoppingOpen = false

    fun isShoppingOpen(): Boolean = shoppingOpen

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (scope.parentScope == null) return
        shoppingOverlay.setParentScopeId(scope.scopeId)
        shoppingOverlay.setOnShownListener { onShoppingOpen() }
        shoppingOverlay.setOnDismissListener { onShoppingClosed() }
        shoppingOverlay.prepare(
            feedElement = feedElement,
            products = products,
            parentLifecycle = viewLifecycleOwner.lifecycle,
            fragmentManager = childFragmentManager,
        )
        productCardsView.init(products) { product -> shoppingOverlay.onProductCardClicked(product) }
    }

    open fun onShoppingOpen() {
        shoppingOpen = true
        playerSharedViewModel.onEvent(OnShoppingOpened)
    }

    open fun onShoppingClosed() {
        shoppingOpen = false
        playerSharedViewModel.onEvent(OnShoppingClosed)
    }

    override fun onDestroyView() {
        if (scope.parentScope != null) shoppingOverlay.destroy()
        super.onDestroyView()
    }
}
