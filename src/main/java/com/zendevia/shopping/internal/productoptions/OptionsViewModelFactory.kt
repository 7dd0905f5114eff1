/*
 * Obtains ProductOptionsViewModel through Android's ViewModelProvider, using the factory that the
 * fragment's DI scope supplies for the view model key.
 */
package com.zendevia.shopping.internal.productoptions

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey

internal class OptionsViewModelFactory(
    private val fragment: ScopeAwareFragment,
    private val holder: ParametersHolder
) : () -> ProductOptionsViewModel {
    override fun invoke(): ProductOptionsViewModel {
        val key = createKey("", ProductOptionsViewModel::class.java)

        // The fragment's ViewModelStore returns the instance already stored under the key derived
        // from the type key and scope id, and calls the factory only when none exists;
        // summonFactory's result must be a ViewModelProvider.Factory.
        return ViewModelProvider(
            fragment,
            fragment.summonFactory(key, holder) as ViewModelProvider.Factory
        ).get(
            getViewModelKey(key, fragment.scope.scopeId),
            ProductOptionsViewModel::class.java
        )
    }
}
