/*
 * Adds shopping to a player page once its view exists. The overlay is tied to the page's scope and
 * prepared with the feed element and products, and the product cards are bound with video info
 * built from the feed context. The overlay's shown and dismissed callbacks flip the open flag and
 * send the matching event to the shared view model. Subclasses supply the views and data through
 * the abstract members.
 */
package com.zendevia.player.common.videoPlayer

import android.os.Bundle
import android.view.View
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.product.Product
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.scope.lazyInject
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnShoppingClosed
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnShoppingOpened
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.shopping.view.productcards.ProductCardsView

/**
 * A player page that sells its products: the shopping overlay under the page's scope and the
 * product cards over the video; a tapped card goes to the overlay, as on the livestream pages.
 */
internal abstract class BaseShoppableVideoPlayerFragment : BasePlayerFragment() {

    abstract val shoppingOverlay: ShoppingOverlay
    abstract val productCardsView: ProductCardsView
    abstract val products: List<Product>
    abstract val feedElementId: String

    private val feedResourceInfoProvider: FeedResourceInfoProvider by lazyInject()
    /**
     * Changed only by the overlay's callbacks; it stays false until the overlay is first shown.
     */
    private var shoppingOpen = false

    fun isShoppingOpen(): Boolean = shoppingOpen

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A page with no parent scope skips all shopping setup; onDestroyView repeats this check,
        // so destroy runs only on an overlay that was prepared.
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
        val videoInfo = with(feedResourceInfoProvider) {
            feedElement.toVideoInfo(embedInstanceId, getFeedType(), getChannelId(), getPlaylistId())
        }
        // A tapped card opens the overlay at that product.
        productCardsView.bind(products, videoInfo) { product -> shoppingOverlay.onProductCardClicked(product) }
    }

    /**
     * An override should call super, or the flag and the shared view model fall out of step with
     * the overlay.
     */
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
