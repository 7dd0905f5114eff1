/*
 * Holds what the product options screen needs: the shared shopping view model, an availability
 * checker, the view options, and a flow of option states mapped from the shared shopping state.
 */
package com.zendevia.shopping.internal.productoptions;

import androidx.lifecycle.ViewModel;

import com.zendevia.shopping.ShoppingViewOptions;
import com.zendevia.shopping.internal.DefaultShopping;
import com.zendevia.shopping.internal.VariantAvailabilityChecker;
import com.zendevia.shopping.internal.shared.ShoppingViewModel;

import kotlinx.coroutines.flow.StateFlow;

public final class ProductOptionsViewModel extends ViewModel {
    public static final int DEFAULT_VALUE = 0;
    public final ShoppingViewModel shoppingViewModel;
    public final VariantAvailabilityChecker variantAvailabilityChecker;
    public final ShoppingViewOptions viewOptions;
    public final OptionsMappingFlow optionsMappingFlow;

    public ProductOptionsViewModel(ShoppingViewModel sharedViewModel, VariantAvailabilityChecker variantAvailabilityChecker,
            DefaultShopping defaultShopping) {
        this.shoppingViewModel = sharedViewModel;
        this.variantAvailabilityChecker = variantAvailabilityChecker;
        // Read once here, so later values of viewOptionsFlow do not reach this view model.
        viewOptions = defaultShopping.viewOptionsFlow.getValue();
        StateFlow shoppingState = sharedViewModel.getShoppingState();
        // Unlike a stateIn flow, nothing runs until a collector subscribes, and each collector
        // gets its own mapping.
        optionsMappingFlow = new OptionsMappingFlow(shoppingState, this);
    }
}
