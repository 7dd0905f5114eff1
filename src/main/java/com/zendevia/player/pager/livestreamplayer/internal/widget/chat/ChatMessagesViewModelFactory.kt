/*
 * Builds ChatMessagesViewModel for ViewModelProvider by resolving the chat message repository and
 * the replay flag from a DiModule on every create call; the result is cast to T without a check.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesViewModel

internal class ChatMessagesViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        val chatMessagesRepository: ChatMessagesRepository =
            module.provide(createKey("", ChatMessagesRepository::class.java), ParametersHolder())
        // javaObjectType gives the boxed java.lang.Boolean class, not the primitive boolean one,
        // so the key's class matches a flag stored as an object under this qualifier.
        val isReplay: Boolean =
            module.provide(createKey("LIVESTREAM_IS_REPLAY_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder())

        return ChatMessagesViewModel(
            chatMessagesRepository = chatMessagesRepository,
            isReplay = isReplay
        ) as T
    }
}
