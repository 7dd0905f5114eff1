/*
 * Drives the shopping sheet. It holds the shopping state and the current screen in StateFlows,
 * keeps a back stack of screens, and sends tracking events and sheet side effects through two
 * shared flows. User actions such as card clicks, option choices, cart clicks and back update the
 * state through compare-and-set loops and change screens through setScreen. Events are emitted
 * from coroutines on a supervisor scope on the default dispatcher. Hydration hands the product
 * list to the host and writes completed lists back into the state.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.product.Product
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent.VisitorEvent.Shopping.EventTrackingDrawerState
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.shopping.ProductCardsOptions
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.DefaultShopping
import com.zendevia.shopping.internal.ProductAttribute
import com.zendevia.shopping.internal.ProductHydratorImpl
import com.zendevia.shopping.internal.ShoppingProductUtils
import com.zendevia.shopping.view.ProductKeyMoment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class ShoppingViewModel(
    internal val shoppingContext: DefaultShopping,
    private val feedInfoProvider: FeedResourceInfoProvider,
    private val sessionId: String,
) {

    /**
     * Hydrator from the latest hydrateProducts call; its scope is cancelled when the next
     * hydration starts.
     */
    var productHydrator: ProductHydratorImpl? = null

    /**
     * Must be set before getVideoInfo runs, because that call uses a non-null assertion and throws
     * while this is null.
     */
    var feedElement: FeedElement? = null
    var isInitialized: Boolean = false

    /**
     * The SupervisorJob stops one failed launch from cancelling the other coroutines in this
     * scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Has no replay and no buffer: with no subscriber an emitted event is dropped, and otherwise
     * emit suspends until every subscriber takes it.
     */
    val events: MutableSharedFlow<ShoppingEvent> =
        MutableSharedFlow()
    val eventsView: SharedFlow<ShoppingEvent> = events

    /**
     * Null until a product state is set; most handlers below do nothing while it is null.
     */
    val mutableShoppingState = MutableStateFlow<ShoppingState?>(null)
    val shoppingState = mutableShoppingState.asStateFlow()

    /**
     * Starts on the product list with an empty title and is not pushed onto navigationStack, so
     * the stack starts empty.
     */
    val navigationState = MutableStateFlow(
        ScreenState(
            type = ScreenType.PRODUCTS,
            openWithAnimation = false,
            title = "",
        ),
    )
    val navigationStateFlow = navigationState.asStateFlow()
    /**
     * setScreen pushes onto the end and goBack pops from the end.
     */
    val navigationStack = ArrayDeque<ScreenState>()

    val sideEffects: MutableSharedFlow<SheetEvent> =
        MutableSharedFlow()
    val sideEffectsView: SharedFlow<SheetEvent> = sideEffects

    /**
     * selectProduct searches this list by product internalId to find a key moment.
     */
    var keyMoments = emptyList<ProductKeyMoment>()

    // Bottom sheet state code; 3 means the sheet is fully expanded.
    val drawerState = MutableStateFlow(5)

    init {
        // Starts collecting both flows at once for the life of the scope: each screen and drawer
        // state may send the product details impression. The combined value is never read.
        combine(
            navigationStateFlow,
            drawerState,
        ) { screen, step -> ProductDetailsImpressionLambda(this)(screen, step) }.stateIn(scope, SharingStarted.Eagerly, Unit)
    }

    /**
     * Keeps ids in insertion order without duplicates; a null id is stored at most once.
     */
    val seenProductIds = linkedSetOf<String?>()

    /**
     * Only code 3 maps to FULL; every other code, including the starting 5, maps to PARTIAL.
     */
    val drawerTrackingState: EventTrackingDrawerState
        get() = if (drawerState.value == 3) {
            EventTrackingDrawerState.FULL
        } else {
            EventTrackingDrawerState.PARTIAL
        }

    /**
     * Combines the feed element with this session id as the embed instance id and with the
     * provider's feed type, channel and playlist.
     */
    fun getVideoInfo(): VideoInfo = feedElement!!.toVideoInfo(
        embedInstanceId = sessionId,
        feedType = feedInfoProvider.feedType,
        channelId = feedInfoProvider.channelId,
        playlistId = feedInfoProvider.playlistId,
    )

    /**
     * PRODUCT_OPTIONS carries a title, taken from the attribute the user is choosing, or "" when
     * none is set, and CUSTOM_CHECKOUT the title of the embedded cart. Every other screen gets a
     * null title.
     */
    fun setScreen(type: ScreenType, openWithAnimation: Boolean = true, addToStack: Boolean = true) {
        // If navigationState changed between the read and the write, the title is rebuilt and the
        // write retried. The stack push happens once, and only after a successful write.
        while (true) {
            val previous = navigationState.value
            val title = when (type) {
                ScreenType.PRODUCTS -> null
                ScreenType.PRODUCT_DETAILS -> null
                ScreenType.PRODUCT_OPTIONS -> shoppingState.value?.userIntentionAttribute?.name.orEmpty()
                // Null when the cart behaviour is anything other than Embedded.
                ScreenType.CUSTOM_CHECKOUT ->
                    (shoppingContext.cartBehaviourState.value as? Shopping.CartBehaviour.Embedded)?.title
            }
            val new = ScreenState(
                type = type,
                openWithAnimation = openWithAnimation,
                title = title,
            )
            if (navigationState.compareAndSet(previous, new)) {
                if (addToStack) {
                    navigationStack.addLast(new)
                }
                break
            }
        }
    }

    /**
     * Builds a new state without publishing it. It keeps the current product list, or an empty one
     * when no state exists, and rebuilds the attribute selection from the product. It clears the
     * intention attribute and takes the click callback from the first key moment with the same
     * internalId.
     */
    fun selectProduct(product: Product): ShoppingState {
        val keyMoment = keyMoments.firstOrNull { it.product.internalId == product.internalId }
        return ShoppingState(
            productsList = shoppingState.value?.productsList ?: emptyList(),
            currentUserSelection = ShoppingProductUtils.buildProductAttributes(product),
            currentProduct = product,
            userIntentionAttribute = null,
            currentProductHasKeyMoment = keyMoments.any { it.product.internalId == product.internalId },
            onKeyMomentClicked = keyMoment?.onClicked,
        )
    }

    /**
     * Checks the product id, the first unit's id and that unit's url in that order, and reports
     * the first null as an error. For example, a product with an id but no units reports
     * NullUnitId. With all three present the host listener gets the click. If the listener returns
     * true the method stops; otherwise, including when no listener is set, fallback runs.
     */
    fun onProductCardClicked(
        product: Product,
        fallback: () -> Unit,
    ) {
        val productId = product.id
        val unit = product.units.firstOrNull()
        val unitId = unit?.id
        val unitWebUrl = unit?.url

        val error: ShoppingError = when {
            productId == null -> ShoppingError.ProductCardError.NullProductId
            unitId == null -> ShoppingError.ProductCardError.NullUnitId
            unitWebUrl == null -> ShoppingError.ProductCardError.NullProductWebUrl
            else -> {
                val appPackageOpened = shoppingContext.productCardClickListener
                    ?.onProductCardClick(productId, unitId, unitWebUrl, getVideoInfo()) == true
                if (appPackageOpened) return
                fallback()
                return
            }
        }

        shoppingContext.notifyShoppingError(error)
    }


    /**
     * Matches the attribute by name, ignoring case, in the state read at entry, and returns
     * unchanged if no state or attribute matches. It then stores the choice, records it as the
     * user's intention, and opens the options screen. A null selectedOption is stored as an empty
     * string.
     */
    fun selectOption(selected: ProductAttribute) {
        shoppingState.value?.let { state ->
            val currentAttribute = state.currentUserSelection.firstOrNull {
                it.name.lowercase() == selected.name.lowercase()
            } ?: return
            val updated = ProductAttribute.withSelectedOption(
                currentAttribute,
                selected.selectedOption,
            )

            // If the state became null after the first read, newState is null and null is written
            // back.
            while (true) {
                val currentState = mutableShoppingState.value
                val newState = currentState
                    ?.withSelectedOption(
                        updated = updated,
                        selectedOption = selected.selectedOption.orEmpty(),
                    )
                    ?.copy(userIntentionAttribute = updated)
                if (mutableShoppingState.compareAndSet(currentState, newState)) break
            }

            // Runs after the state write so the screen title is read from the new
            // userIntentionAttribute.
            setScreen(ScreenType.PRODUCT_OPTIONS)
        }
    }

    /**
     * Always sends the cart click event first. Without a card listener it opens product details in
     * the sheet. With a listener the details open only as onProductCardClicked's fallback.
     */
    fun onAddToCart(product: Product) {
        emitEvent(
            ShoppingEvent.ClickProductCart(
                isCustomProductCard = shoppingContext.viewOptionsState.value.productCardsOptions is ProductCardsOptions.Custom,
                productPayload = ShoppingProductUtils.toEmptyTrackingPayload(product),
            ),
        )
        if (shoppingContext.productCardClickListener == null) {
            // selectProduct is called again on every retry, so it reads the latest product list
            // each time.
            while (true) {
                val currentState = mutableShoppingState.value
                if (mutableShoppingState.compareAndSet(
                        currentState,
                        selectProduct(product = product),
                    )
                ) {
                    break
                }
            }
            // Clearing the stack makes details its only entry, so a later goBack empties the stack
            // and emits BackAction.
            navigationStack.clear()
            setScreen(
                type = ScreenType.PRODUCT_DETAILS,
                openWithAnimation = false,
            )
            emitShoppingAction(ProductDetailsOpened)
        } else {
            onProductCardClicked(
                product = product,
                fallback = {
                    while (true) {
                        val currentState = mutableShoppingState.value
                        if (mutableShoppingState.compareAndSet(
                                currentState,
                                selectProduct(product = product),
                            )
                        ) {
                            break
                        }
                    }
                    navigationStack.clear()
                    setScreen(
                        type = ScreenType.PRODUCT_DETAILS,
                        openWithAnimation = false,
                    )
                    emitShoppingAction(ProductDetailsOpened)
                },
            )
        }
    }

    /**
     * Makes the same state update as selectOption from a plain name and value, but leaves the
     * screen as it is.
     */
    fun updateOptionValue(optionName: String, optionValue: String) {
        shoppingState.value?.let { state ->
            val currentAttribute = state.currentUserSelection.firstOrNull {
                it.name.lowercase() == optionName.lowercase()
            } ?: return
            val updated = ProductAttribute.withSelectedOption(
                currentAttribute,
                optionValue,
            )

            while (true) {
                val currentState = mutableShoppingState.value
                val newState = currentState
                    ?.withSelectedOption(
                        updated = updated,
                        selectedOption = optionValue,
                    )
                    ?.copy(userIntentionAttribute = updated)
                if (mutableShoppingState.compareAndSet(currentState, newState)) break
            }
        }
    }

    /**
     * Handles the host's requests through [Shopping.dismiss] and [Shopping.openShoppingCart] for
     * as long as the caller's coroutine runs.
     */
    suspend fun collectState() = CollectStateLambda(this)()

    /**
     * Launching lets callers that cannot suspend emit; two launches on the default dispatcher may
     * run in either order.
     */
    fun emitEvent(event: ShoppingEvent) {
        scope.launch {
            events.emit(event)
        }
    }

    fun emitShoppingAction(action: SheetEvent) {
        scope.launch {
            sideEffects.emit(action)
        }
    }

    /**
     * Exactly one product opens its details; null, an empty list or two or more products show the
     * list. The stack is not cleared first.
     */
    fun showProducts(products: List<Product>?) {
        setScreen(
            type = if (products.isNullOrEmpty() || products.size > 1) {
                ScreenType.PRODUCTS
            } else {
                ScreenType.PRODUCT_DETAILS
            },
            openWithAnimation = false,
        )
    }

    /**
     * Pops the current screen and asks the sheet to close with BackAction if nothing is left.
     * Otherwise it shows the new top screen without pushing it again. For example, [PRODUCTS,
     * PRODUCT_DETAILS] becomes [PRODUCTS], sends DismissProductSummary with the drawer state, and
     * shows PRODUCTS with animation.
     */
    fun goBack() {
        val removed = navigationStack.removeLastOrNull()
        if (navigationStack.isEmpty()) {
            emitShoppingAction(BackAction)
        } else {
            val current = navigationStack.last()
            if (current.type == ScreenType.PRODUCTS &&
                removed?.type == ScreenType.PRODUCT_DETAILS
            ) {
                shoppingState.value?.let { state ->
                    emitEvent(
                        ShoppingEvent.DismissProductSummary(
                            productPayload = ShoppingProductUtils.toTrackingPayload(state),
                            drawerState = drawerTrackingState,
                        ),
                    )
                }
            }
            setScreen(
                type = current.type,
                addToStack = false,
            )
        }
    }

    /**
     * Does nothing when there is no state or the list is empty. Otherwise it cancels the previous
     * hydrator so its results are no longer collected, then stores a new hydrator for the current
     * products. Collection is launched before the host listener is called. getVideoInfo runs after
     * the new hydrator is stored.
     */
    fun hydrateProducts() {
        val products = mutableShoppingState.value?.productsList
        if (!products.isNullOrEmpty()) {
            productHydrator?.let {
                it.coroutineScope.coroutineContext.cancel()
            }
            val hydrator = ProductHydratorImpl(products)
            productHydrator = hydrator
            val videoInfo = getVideoInfo()
            // Each list the host completes replaces the products in the state, until the next
            // hydration cancels the hydrator's scope.
            hydrator.coroutineScope.launch { CollectProductsLambda(hydrator, this@ShoppingViewModel)() }
            shoppingContext.productHydrationListener?.onProductHydration(
                products = products,
                productHydrator = hydrator,
                videoInfo = videoInfo,
            )
        }
    }

    /**
     * Sends the cart click event only when a state exists, then acts on the cart behaviour.
     * Embedded opens checkout when the cart holds at least one item and reports CartEmptyError
     * when it holds zero. Callback passes the click to the host listener if one is set, and NoCart
     * does nothing.
     */
    fun onCartClicked() {
        shoppingState.value?.let {
            emitEvent(
                ShoppingEvent.ClickShoppingCart(
                    productPayload = ShoppingProductUtils.toTrackingPayload(it),
                ),
            )
        }
        when (val options = shoppingContext.cartBehaviourState.value) {
            is Shopping.CartBehaviour.Embedded -> {
                with(shoppingContext) {
                    if (numberOfItemsInCart > 0) {
                        // setScreen takes this screen's title from the Embedded behaviour.
                        setScreen(ScreenType.CUSTOM_CHECKOUT)
                        emitShoppingAction(ProductDetailsOpened)
                    } else {
                        shoppingContext.notifyShoppingError(ShoppingError.OpenCartError.CartEmptyError)
                    }
                }
            }

            Shopping.CartBehaviour.Callback -> {
                shoppingContext.cartClickListener?.onCartClick(getVideoInfo())
            }

            is Shopping.CartBehaviour.NoCart -> Unit
        }
    }
}
