/*
 * Obtains ProductsViewModel through an Android ViewModelProvider owned by the fragment. The
 * factory is summoned from the DI scope with the given parameters.
 */
package com.zendevia.shopping.internal.products

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey

internal class ProductsViewModelProvider(
    private val fragment: ScopeAwareFragment,
    private val holder: ParametersHolder,
) : () -> ProductsViewModel {
    override fun invoke(): ProductsViewModel {
        val key = createKey<ProductsViewModel>("")

        val vmProvider = ViewModelProvider(
            fragment,
            factory = fragment.summonFactory(key, holder) as ViewModelProvider.Factory,
        )

        // The stored instance is looked up under a key built from both the DI key and the
        // fragment's scope id, rather than the class alone.
        val vmKey = getViewModelKey(key, fragment.scope.scopeId)

        return vmProvider[vmKey, ProductsViewModel::class.java]
    }
}
