/*
 * Builds the highlighted products view model by pulling its four dependencies from a DI module: a
 * String bound under "feedElementId", two event repositories and the feed element repository. Each
 * create call constructs a new HighlightProductsViewModel.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation.HighlightProductsViewModel

internal class HighlightedProductsViewModelFactory(private val paramsHolder: ParametersHolder, private val module: DiModule) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // provideOrNull lets the update-events repository be absent, in which case null is passed;
        // the cast is unchecked, so whatever modelClass asks for, the result is a
        // HighlightProductsViewModel.
        return HighlightProductsViewModel(
            module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
            module.provideOrNull(createKey("", UpdateProductEventsRepository::class.java), ParametersHolder()),
            module.provide(createKey("", HighlightProductEventsRepository::class.java), ParametersHolder()),
            module.provide(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())
        ) as T
    }
}
