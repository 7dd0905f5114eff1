/*
 * Implements the public Shopping interface by keeping its settings in Kotlin state flows and its
 * callbacks in nullable listener fields that other shopping code reads. Setters for the cart
 * count, cart behaviour and view options write their flows directly. dismiss, openShoppingCart,
 * CTA status changes and purchase tracking instead launch coroutines on a main-thread scope named
 * Shopping and hand the work to helper lambdas and functions. Each State and Flow field pair
 * refers to one flow object, so a write through either is seen through both.
 */
package com.zendevia.shopping.internal;

import com.zendevia.datatracking.PurchaseTracker;
import com.zendevia.error.shopping.ShoppingError;
import com.zendevia.shopping.DefaultEmbeddedCartFactory;
import com.zendevia.shopping.EmbeddedCartFactory;
import com.zendevia.shopping.Shopping;
import com.zendevia.shopping.ShoppingViewOptions;

import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultShopping implements Shopping {

    /**
     * MainScope runs launched work on the main dispatcher with a supervisor job, so one failing
     * coroutine does not cancel the others started here.
     */
    @NotNull public final CoroutineScope scope;

    /**
     * Both fields hold the same MutableStateFlow, created in the constructor with Success as its
     * first value.
     */
    @NotNull public final MutableStateFlow<CtaButtonStatus> ctaButtonStatusState;
    @NotNull public final MutableStateFlow<CtaButtonStatus> ctaButtonStatusFlow;

    @NotNull public final MutableStateFlow<CartBehaviour> cartBehaviourState;
    @NotNull public final MutableStateFlow<CartBehaviour> cartBehaviourFlow;

    @NotNull public final MutableStateFlow<ShoppingViewOptions> viewOptionsState;
    @NotNull public final MutableStateFlow<ShoppingViewOptions> viewOptionsFlow;

    /**
     * No replay and no extra buffer: a collector sees only events emitted after it subscribes, and
     * with SUSPEND an emitter waits until every current collector has taken the event;
     * eventFlowView is the same object.
     */
    @NotNull public final MutableSharedFlow<ShoppingEvent> eventFlow;
    @NotNull public final MutableSharedFlow<ShoppingEvent> eventFlowView;

    /**
     * Starts at 0; setNumberOfItemsInCart writes this flow and the plain int field together.
     */
    @NotNull public final MutableStateFlow<Integer> numberOfItemsState;

    @NotNull public final MutableStateFlow<Integer> numberOfItemsFlow;

    @NotNull public final PurchaseTracker purchaseTracker;

    /**
     * Copy of the last count set, returned by getNumberOfItemsInCart without reading the flow.
     */
    public int numberOfItemsInCart;
    /**
     * Each listener is stored exactly as given, null included; callers read the field once and
     * skip the call when it is null, as notifyShoppingError does.
     */
    @Nullable public OnProductCardClickListener productCardClickListener;
    @Nullable public OnProductLinkClickListener productLinkClickListener;
    @Nullable public OnCtaButtonClickListener ctaButtonClickListener;
    @Nullable public OnCartClickListener cartClickListener;
    @Nullable public OnProductHydrationListener productHydrationListener;
    @Nullable public OnShoppingErrorListener shoppingErrorListener;

    /**
     * ShoppingPagerAdapter reads this when it creates the cart page, so a factory set later
     * applies only to cart pages created after that.
     */
    @NotNull
    public EmbeddedCartFactory embeddedCartFactory = new DefaultEmbeddedCartFactory();

    public DefaultShopping(@NotNull PurchaseTracker purchaseTracker) {
        this.purchaseTracker = purchaseTracker;
        this.scope = CoroutineScopeKt.plus(CoroutineScopeKt.MainScope(), new CoroutineName("Shopping"));
        // Initial values are CTA status Success, zero items, NoCart behaviour and default view
        // options.
        MutableStateFlow<CtaButtonStatus> ctaButtonStatus = StateFlowKt.MutableStateFlow(CtaButtonStatus.Success.INSTANCE);
        this.ctaButtonStatusState = ctaButtonStatus;
        this.ctaButtonStatusFlow = ctaButtonStatus;

        this.eventFlow = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.eventFlowView = eventFlow;

        MutableStateFlow<Integer> numberOfItems = StateFlowKt.MutableStateFlow(0);
        this.numberOfItemsState = numberOfItems;
        this.numberOfItemsFlow = numberOfItems;

        MutableStateFlow<CartBehaviour> cartBehaviour = StateFlowKt.MutableStateFlow(CartBehaviour.NoCart.INSTANCE);
        this.cartBehaviourState = cartBehaviour;
        this.cartBehaviourFlow = cartBehaviour;

        MutableStateFlow<ShoppingViewOptions> viewOptions = StateFlowKt.MutableStateFlow(new ShoppingViewOptions());
        this.viewOptionsState = viewOptions;
        this.viewOptionsFlow = viewOptions;
    }

    /**
     * The listener is read into a local once, so clearing the field between the check and the call
     * cannot produce a null call; with no listener the error is dropped.
     */
    public final void notifyShoppingError(ShoppingError shoppingError) {
        OnShoppingErrorListener listener = this.shoppingErrorListener;
        if (listener != null) {
            listener.onShoppingError(shoppingError);
        }
    }

    @Override
    public void dismiss() {
        // Returns at once; the state is emitted only when the launched coroutine runs on the main
        // scope.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, continuation) -> new EmitFirstStateContinuation(this).invoke(continuation));
    }

    @Override
    public void setNumberOfItemsInCart(int numberOfItemsInCart) {
        // A StateFlow ignores a value equal to its current one, so setting the same count twice
        // notifies collectors only once, while the int field is written each time.
        this.numberOfItemsState.setValue(numberOfItemsInCart);
        this.numberOfItemsInCart = numberOfItemsInCart;
    }

    @Override
    public int getNumberOfItemsInCart() {
        return this.numberOfItemsInCart;
    }

    @Override
    public void openShoppingCart() {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, continuation) -> new EmitSecondStateContinuation(this).invoke(continuation));
    }

    @Override
    public void setCtaButtonStatus(@Nullable CtaButtonStatus ctaButtonStatus) {
        // Asynchronous like dismiss(); setShoppingCartBehaviour, by contrast, updates its state
        // right away. Null clears the status, which leaves the button as after a success.
        CtaButtonStatus status = ctaButtonStatus != null ? ctaButtonStatus : CtaButtonStatus.Success.INSTANCE;
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, continuation) -> EmitCtaButtonStatusKt.emitCtaButtonStatus(this, status, continuation));
    }

    @Override
    public void setShoppingViewOptions(@NotNull ShoppingViewOptions options) {
        // Re-reads the current value and retries compareAndSet until no other writer has changed
        // the flow in between, so the net effect is that options replaces the current value.
        MutableStateFlow state = this.viewOptionsState;
        while (true) {
            Object value = state.getValue();
            if (state.compareAndSet(value, options)) {
                return;
            }
        }
    }

    @Override
    public void setOnCartClickListener(@Nullable OnCartClickListener onCartClickListener) {
        this.cartClickListener = onCartClickListener;
    }

    @Override
    public void setOnCtaButtonClicked(@Nullable OnCtaButtonClickListener onCtaButtonClicked) {
        this.ctaButtonClickListener = onCtaButtonClicked;
    }

    @Override
    public void setOnProductCardClickListener(@Nullable OnProductCardClickListener onProductCardClickListener) {
        this.productCardClickListener = onProductCardClickListener;
    }

    @Override
    public void setOnProductHydrationListener(@Nullable OnProductHydrationListener onProductHydrationListener) {
        this.productHydrationListener = onProductHydrationListener;
    }

    @Override
    public void setOnProductLinkClickListener(@Nullable OnProductLinkClickListener onProductLinkClickListener) {
        this.productLinkClickListener = onProductLinkClickListener;
    }

    @Override
    public void setOnShoppingErrorListener(@Nullable OnShoppingErrorListener onShoppingErrorListener) {
        this.shoppingErrorListener = onShoppingErrorListener;
    }

    @Override
    public void setShoppingCartBehaviour(@NotNull CartBehaviour cartBehaviour) {
        this.cartBehaviourState.setValue(cartBehaviour);
    }

    @Override
    public void setEmbeddedCartFactory(@NotNull EmbeddedCartFactory embeddedCartFactory) {
        this.embeddedCartFactory = embeddedCartFactory;
    }

    @Override
    public void trackPurchase(
            @NotNull String orderId,
            @Nullable Double value,
            @Nullable String currencyCode,
            @Nullable String countryCode,
            @NotNull Map<String, String> additionalInfo) {
        // Every argument is captured by the lambda and passed unchanged to trackPurchase; value,
        // currencyCode and countryCode may be null, and this method returns before tracking runs.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, continuation) -> TrackPurchaseKt.trackPurchase(
                        this, orderId, value, currencyCode, countryCode, additionalInfo, continuation));
    }
}
