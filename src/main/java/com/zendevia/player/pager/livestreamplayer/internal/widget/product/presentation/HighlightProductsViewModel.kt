/*
 * Keeps the set of highlighted products for one livestream as UI state, driven by highlight events
 * from a repository, and turns item clicks and impressions into outward signals. At construction
 * the livestream's feed element must exist, and its products form the lookup list, which update
 * events may later replace. Each highlight event names products by id. The handlers match those
 * ids against the current list's internalId, build HighlightedItems and emit a new state. Clicks
 * on an item go out through actions, and onImpressed reports each newly visible highlighted
 * product once.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.common.product.Product
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class HighlightProductsViewModel(
    private val livestreamId: String,
    private val updateProductEventsRepository: UpdateProductEventsRepository?,
    private val highlightProductEventsRepository: HighlightProductEventsRepository,
    playerFeedElementRepository: PlayerFeedElementRepository
) : ViewModel() {

    /**
     * Fails construction with IllegalArgumentException when the repository has no element for
     * livestreamId, so every later member can rely on feedElement.
     */
    private val feedElement: FeedElement =
        playerFeedElementRepository.getFeedElementById(livestreamId)
            ?: throw IllegalArgumentException("FeedElement with id $livestreamId not found")

    /**
     * Lookup list for all highlight handlers and onImpressed. Update events replace it wholesale,
     * and any event id missing from the current list is ignored.
     */
    private var products: List<Product> = feedElement.products

    private val _uiState: MutableStateFlow<HighlightProductsState> =
        MutableStateFlow(HighlightProductsState())
    val uiState: StateFlow<HighlightProductsState> = _uiState

    private val _actions: MutableSharedFlow<UiAction> =
        SingleEventFlow()
    val actions: SharedFlow<UiAction> = _actions

    /**
     * Products already reported by onImpressed. Membership uses Product equality and the set is
     * never cleared, so a product is reported at most once for the life of this view model.
     */
    private val impressions = mutableSetOf<Product>()

    init {
        observeUpdateProductsEvents()
        observeHighlightEvents()
    }

    /**
     * The callback may be null: nothing is sent, but the products are still recorded as seen, so a
     * later call with a callback will not report them.
     */
    fun onImpressed(
        sendImpressionTracking: ((TrackingEvent.VisitorEvent.Shopping.ProductPayload) -> Unit)?,
    ) {
        val getHighlightedProductIds = _uiState.value.highlightedItems.map { it.id }.toSet()
        val products = products.filter {
            getHighlightedProductIds.contains(it.internalId)
        }

        // Example: highlighted ids {a, b} with the product for a already in impressions; only the
        // b product is sent and then added.
        val unseenProducts = products.filterNot {
            impressions.contains(it)
        }.toList()

        unseenProducts.forEach {
            val productPayload = it.toProductPayload()
            sendImpressionTracking?.invoke(productPayload)
        }

        impressions.addAll(unseenProducts)
    }

    private fun Product.toProductPayload(): TrackingEvent.VisitorEvent.Shopping.ProductPayload {
        return TrackingEvent.VisitorEvent.Shopping.ProductPayload(
            productId = this.internalId,
            productName = name,
            unitId = "",
            unitUrl = "",
            unitAmount = 0.0,
            currencyCode = currency,
            quantity = "1",
            variantOptions = mapOf(),
            businessStoreId = businessStore.id,
        )
    }

    /**
     * The click lambda captures this Product, so the click action carries the full product. The
     * lambda plays no part in equality.
     */
    private fun Product.toHighlightedItem(): HighlightedItem {
        return HighlightedItem(
            id = this.internalId,
            url = this.mainProductImage?.url
        ) {
            sendScreenAction(
                UiAction.OnProductClicked(
                    product = this
                )
            )
        }
    }

    private fun sendScreenAction(action: UiAction) {
        // Emits from viewModelScope so that click handlers need not suspend.
        viewModelScope.launch {
            _actions.emit(action)
        }
    }

    private fun updateScreenState(newState: HighlightProductsState) {
        // The state is written in a launched coroutine, so uiState shows it only once that
        // coroutine runs.
        viewModelScope.launch {
            _uiState.emit(newState)
        }
    }

    private fun observeUpdateProductsEvents() {
        // Without this repository the product list stays as the feed element gave it.
        val repository = updateProductEventsRepository ?: return
        repository.updateProductsEventsFlow
            .map { it.products }
            .distinctUntilChanged()
            .onEach { updatedProducts ->
                products = updatedProducts
            }
            .launchIn(viewModelScope)
    }

    private fun observeHighlightEvents() {
        // distinctUntilChanged drops an event equal to the one just before it, so a repeated
        // identical event does not rebuild the state.
        highlightProductEventsRepository.highlightProductEventsFlow
            .distinctUntilChanged()
            .onEach { event ->
                when (event) {
                    is HighlightProductEvent.SingleProduct.Highlighted -> {
                        handleSingleHighlight(event.product)
                    }

                    is HighlightProductEvent.SingleProduct.UnHighlighted -> {
                        handleSingleUnHighlight(event.product)
                    }

                    is HighlightProductEvent.MultipleProduct.Highlighted -> {
                        handleMultipleHighlight(event.products)
                    }

                    is HighlightProductEvent.MultipleProduct.UnHighlighted -> {
                        handleMultipleUnHighlight(event.products)
                    }

                    is HighlightProductEvent.Reset -> {
                        handleReset(event)
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    private fun handleReset(event: HighlightProductEvent.Reset) {
        // Replaces the whole highlighted set with the listed products found in the current list.
        // Unlike the other handlers it has no early return, so an empty or unmatched list clears
        // every highlight.
        val productsToHighlight = products.filter {
            event.highlightProducts.map { product -> product.id }.contains(it.internalId)
        }

        val newHighlightedItems = productsToHighlight
            .map { it.toHighlightedItem() }.toSet()

        updateScreenState(
            uiState.value.copy(
                highlightedItems = newHighlightedItems
            )
        )
    }

    private fun handleMultipleHighlight(products: List<LivestreamProduct>) {
        val productIds = products.map { it.id }
        val productsToHighlight = this.products.filter { it.internalId in productIds }
        // With no matching ids the state is left untouched. Otherwise items are added to the
        // existing set, and an id already present stays a single entry because items compare by
        // id.
        if (productsToHighlight.isEmpty()) return
        val newHighlightedItems =
            productsToHighlight.map { it.toHighlightedItem() }.toSet()
        updateScreenState(
            _uiState.value.copy(
                highlightedItems = _uiState.value.highlightedItems + newHighlightedItems
            )
        )
    }

    private fun handleMultipleUnHighlight(products: List<LivestreamProduct>) {
        val productIds = products.map { it.id }
        val productsToUnhighlight = this.products.filter { it.internalId in productIds }
        // Example: highlighted {A, B} and an event for [B, C] where C is not in the list leaves
        // {A}. An event matching nothing changes nothing.
        if (productsToUnhighlight.isEmpty()) return
        val newHighlightedItems =
            productsToUnhighlight.map { it.toHighlightedItem() }.toSet()
        val finalHighlightedItems =
            _uiState.value.highlightedItems - newHighlightedItems
        updateScreenState(
            _uiState.value.copy(
                highlightedItems = finalHighlightedItems
            )
        )
    }

    // A single highlighted product replaces whatever was highlighted before.
    private fun handleSingleHighlight(product: LivestreamProduct) {
        // An unknown id keeps the current highlight rather than clearing it.
        val productToHighlight = this.products.firstOrNull { it.internalId == product.id } ?: return
        val newHighlightedItems = setOf(productToHighlight.toHighlightedItem())
        updateScreenState(
            _uiState.value.copy(
                highlightedItems = newHighlightedItems
            )
        )
    }

    private fun handleSingleUnHighlight(product: LivestreamProduct) {
        val productToUnHighlight = this.products.firstOrNull { it.internalId == product.id } ?: return
        // Removal works with a freshly built item because HighlightedItem equality looks only at
        // id.
        val newHighlightedItems = _uiState.value.highlightedItems - productToUnHighlight.toHighlightedItem()
        updateScreenState(
            uiState.value.copy(
                highlightedItems = newHighlightedItems
            )
        )
    }
}
