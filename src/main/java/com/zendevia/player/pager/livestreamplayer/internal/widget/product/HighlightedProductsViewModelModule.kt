/*
 * Binds the HighlightProductsViewModel key in a DI module to a type factory that yields a
 * ViewModelProvider.Factory, not the view model itself.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product

import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation.HighlightProductsViewModel

internal object HighlightedProductsViewModelModule : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        val key = createKey("", HighlightProductsViewModel::class.java)
        // An earlier entry under this key is overwritten.
        module.factories[key] = HighlightedProductsViewModelTypeFactory(module)
    }
}
