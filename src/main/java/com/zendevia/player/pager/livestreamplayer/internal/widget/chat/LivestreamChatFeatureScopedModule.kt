/*
 * Registers the chat widget's four view model factory providers in a DiModule, keyed by view model
 * class. The providers store only the module, so dependencies such as ChatMessagesRepository are
 * resolved later, when a view model is created, and the order of registration here does not
 * matter.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat

import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji.EmojisViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input.ChatInputViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage.PinMessageViewModel

/**
 * Written as a function object so the property below can expose it as a plain (DiModule) -> Unit.
 */
internal object LivestreamChatFeatureScopedModule : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {

        // A lookup under this key yields a provider whose build returns a
        // ViewModelProvider.Factory, not the view model itself.
        val chatMessagesViewModelKey = createKey("", ChatMessagesViewModel::class.java)
        val chatMessagesViewModelFactoryProvider = ChatMessagesViewModelFactoryProvider(module)
        module.factories[chatMessagesViewModelKey] = chatMessagesViewModelFactoryProvider

        val chatInputViewModelKey = createKey("", ChatInputViewModel::class.java)
        val chatInputViewModelFactoryProvider = ChatInputViewModelFactoryProvider(module)
        module.factories[chatInputViewModelKey] = chatInputViewModelFactoryProvider

        val emojisViewModelKey = createKey("", EmojisViewModel::class.java)
        val emojisViewModelFactoryProvider = EmojisViewModelFactoryProvider(module)
        module.factories[emojisViewModelKey] = emojisViewModelFactoryProvider

        // Same pattern as above for the pinned message; all four providers share this one module
        // instance.
        val pinMessageViewModelKey = createKey("", PinMessageViewModel::class.java)
        val pinMessageViewModelFactoryProvider = PinMessageViewModelFactoryProvider(module)
        module.factories[pinMessageViewModelKey] = pinMessageViewModelFactoryProvider
    }
}

/** The chat's part of a livestream page scope: messages, input, emojis and the pinned message. */
internal val livestreamChatFeatureScopedModule: (DiModule) -> Unit = LivestreamChatFeatureScopedModule
