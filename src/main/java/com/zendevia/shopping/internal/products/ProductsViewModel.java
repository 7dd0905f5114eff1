/*
 * Holds the products screen state. It maps the shared shopping state into a ProductsState flow
 * that starts at construction, keeps the view options read once, keeps a set of products and
 * exposes the shared sheet events.
 */
package com.zendevia.shopping.internal.products;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.zendevia.common.locale.LocaleProvider;
import com.zendevia.shopping.ShoppingViewOptions;
import com.zendevia.shopping.internal.DefaultShopping;
import com.zendevia.common.product.Product;
import com.zendevia.shopping.internal.shared.SheetEvent;
import com.zendevia.shopping.internal.shared.ShoppingViewModel;

import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class ProductsViewModel extends ViewModel {
    public final ShoppingViewModel sharedViewModel;
    public final LocaleProvider localeProvider;
    public final ShoppingViewOptions viewOptions;
    /**
     * Collection starts eagerly in the view model scope and ends when that scope is cancelled on
     * clearing. Collectors see an empty product list until the first mapped state arrives, and a
     * value equal to the current one is not emitted again.
     */
    public final StateFlow<ProductsState> productsFlow;
    public final LinkedHashSet<Product> seenProducts;
    public final SharedFlow<SheetEvent> sheetEvents;

    public ProductsViewModel(ShoppingViewModel sharedViewModel, LocaleProvider localeProvider, DefaultShopping defaultShopping) {
        this.sharedViewModel = sharedViewModel;
        this.localeProvider = localeProvider;
        // Read once, so later view option changes are not seen here.
        viewOptions = defaultShopping.viewOptionsFlow.getValue();
        StateFlow shoppingState = sharedViewModel.getShoppingState();
        productsFlow = FlowKt.stateIn(new ProductsMappingFlow(shoppingState, this), ViewModelKt.getViewModelScope(this),
                SharingStarted.Companion.getEagerly(), new ProductsState(CollectionsKt.emptyList()));
        // As a LinkedHashSet it ignores duplicate products and keeps insertion order.
        seenProducts = new LinkedHashSet<>();
        // The shared view model's sheet events (shown, hidden), the same instance, not a copy.
        sheetEvents = sharedViewModel.getSideEffectsView();
    }
}
