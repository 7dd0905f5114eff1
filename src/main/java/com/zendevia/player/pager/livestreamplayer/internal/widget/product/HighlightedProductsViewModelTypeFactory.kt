/*
 * Supplies the DI module's ViewModelProvider.Factory, building it on the first build call and
 * returning that same instance afterwards.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class HighlightedProductsViewModelTypeFactory(private val module: DiModule) : TypeFactory<ViewModelProvider.Factory> {
    private var factory: ViewModelProvider.Factory? = null

    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        // Later calls ignore their paramsHolder and return the cached factory, which was built
        // with the first call's parameters.
        return factory
            ?: HighlightedProductsViewModelFactory(paramsHolder, module).also {
                factory = it
            }
    }
}
