/*
 * Builds PinMessageViewModel for ViewModelProvider with the chat message repository, its only
 * dependency, which is looked up from a DiModule on each create call.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage.PinMessageViewModel

internal class PinMessageViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule,
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast ignores modelClass, so it works only when PinMessageViewModel is
     * assignable to the requested T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        val chatMessagesRepository: ChatMessagesRepository =
            module.provide(createKey("", ChatMessagesRepository::class.java), ParametersHolder())

        return PinMessageViewModel(
            chatMessagesRepository = chatMessagesRepository,
        ) as T
    }
}
