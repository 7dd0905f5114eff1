/*
 * Obtains the ProductDetailsViewModel for a scope-aware fragment by summoning a factory from DI
 * for the view model's key and asking a ViewModelProvider tied to that fragment for the instance.
 */
package com.zendevia.shopping.internal.productdetails

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey

internal class ProductDetailsViewModelProvider(
    private val scopeFragment: ScopeAwareFragment,
    private val parametersHolder: ParametersHolder,
) : () -> ProductDetailsViewModel {
    override fun invoke(): ProductDetailsViewModel {
        val key = createKey<ProductDetailsViewModel>()
        // The cast throws ClassCastException if the summoned object is not a
        // ViewModelProvider.Factory.
        val viewModelFactory = scopeFragment.summonFactory(
            key = key,
            parametersHolder = parametersHolder,
        ) as ViewModelProvider.Factory
        val viewModelProvider = ViewModelProvider(scopeFragment, viewModelFactory)

        // The store key is derived from the fragment's scope id.
        return viewModelProvider[
            key.getViewModelKey(scopeFragment.scope.scopeId),
            ProductDetailsViewModel::class.java,
        ]
    }
}
