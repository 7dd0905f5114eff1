package com.zendevia.shopping.internal.products;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.zendevia.common.locale.LocaleProvider;
import com.zendevia.shopping.ShoppingViewOptions;
import com.zendevia.shopping.internal.DefaultShopping;
import com.zendevia.shopping.internal.shared.ShoppingViewModel;

import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class ProductsViewModel extends ViewModel {
    public final ShoppingViewModel shoppingViewModel;
    public final LocaleProvider localeProvider;
    public final ShoppingViewOptions viewOptions;
    public final StateFlow productsFlow;
    public final LinkedHashSet trackedProductIds;
    public final kotlinx.coroutines.flow.t eventsView;

    public ProductsViewModel(ShoppingViewModel sharedViewModel, LocaleProvider localeProvider, DefaultShopping defaultShopping) {
        shoppingViewModel = sharedViewModel;
        this.localeProvider = localeProvider;
        viewOptions = (ShoppingViewOptions) defaultShopping.viewOptions.getValue();
        StateFlow shoppingState = sharedViewModel.shoppingState;
        // Eagerly starts the mapping at once in viewModelScope and keeps it until the view model
        // is cleared. Collectors see an empty ProductsState until the first mapped value arrives.
        productsFlow = FlowKt.stateIn(new ProductsMappingFlow(shoppingState, this), ViewModelKt.getViewModelScope(this),
                SharingStarted.Companion.getEagerly(), new ProductsState(CollectionsKt.emptyList()));
        // As a LinkedHashSet it ignores duplicate ids and keeps insertion order.
        trackedProductIds = new LinkedHashSet<>();
        // This is the same eventsView instance as the shared view model's, not a copy.
        eventsView = sharedViewModel.eventsView;
    }
}
