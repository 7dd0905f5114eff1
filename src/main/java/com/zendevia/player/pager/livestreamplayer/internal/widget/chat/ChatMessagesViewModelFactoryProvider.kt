/*
 * Supplies the DI container with a single, lazily built ViewModelProvider.Factory for
 * ChatMessagesViewModel.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat

import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.module.DiModule

internal class ChatMessagesViewModelFactoryProvider(private val module: DiModule) :
    TypeFactory<ViewModelProvider.Factory> {

    private var factory: ChatMessagesViewModelFactory? = null

    /**
     * The first call creates and stores the factory with its paramsHolder; every later call
     * returns that same instance, whatever holder it passes.
     */
    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        return factory ?: run {
            val factory = ChatMessagesViewModelFactory(paramsHolder, module)
            this.factory = factory
            factory
        }
    }
}
