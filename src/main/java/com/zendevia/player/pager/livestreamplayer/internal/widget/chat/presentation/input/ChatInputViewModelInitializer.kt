/*
 * Creates ChatInputViewModel through ViewModelProvider, with a factory taken from the DI graph for
 * the view's component. The store is the nearest ViewModelStoreOwner found from the component's
 * view.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey

/**
 * Provides [ChatInputViewModel] from the DI graph, stored in the nearest
 * ViewModelStoreOwner found from the component's view.
 */
internal class ChatInputViewModelInitializer(
    private val component: ViewScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder
) : Function0<ChatInputViewModel> {
    override fun invoke(): ChatInputViewModel {
        val dependencyKey = createKey(qualifier, ChatInputViewModel::class.java)
        val factory = summonFactory(component, dependencyKey, holder) as ViewModelProvider.Factory
        // Throws when no owner can be found from the view.
        val viewModelStoreOwner = component.view.findNearestViewModelStoreOwner()
            ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
        // The key combines the dependency key with the scope id, so a repeated call with the same
        // key returns the view model already held in that store.
        return ViewModelProvider(viewModelStoreOwner, factory)[getViewModelKey(
            dependencyKey,
            component.scope.scopeId
        ), ChatInputViewModel::class.java]
    }
}
