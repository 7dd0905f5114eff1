package com.zendevia.player.pager.livestreamplayer.internal.widget.product

import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.firework.imageLoaderModule

/**
 * Installs the image loader module before the view model module on each scope this config is
 * applied to.
 */
internal object HighlightedProductsScopeConfig : (DiScope) -> Unit {
    override fun invoke(scope: DiScope) {
        scope.module(imageLoaderModule)
        scope.module(HighlightedProductsViewModelModule)
    }
}

/** A new scope for each highlighted products strip, as the view model factory keeps its first build. */
internal val highlightedProductsScope: DiScope
    get() = scope(HighlightedProductsScopeConfig)
