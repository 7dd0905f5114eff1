/*
 * Builds ChatInputViewModel for the Android ViewModelProvider from dependencies held in a
 * DiModule. ChatInputViewModelFactoryProvider creates one instance of this factory, and each
 * create call looks up the video info, both repositories, the logger and the analytics reporter,
 * then hands them to a new view model.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input.ChatInputViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository

internal class ChatInputViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule,
) : ViewModelProvider.Factory {

    /**
     * Each lookup runs on every call with a new ParametersHolder, so all five types must be
     * registered in module by the time a view model is requested, not when this factory is built.
     * The cast ignores modelClass and holds only when ChatInputViewModel is assignable to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        val videoInfo: VideoInfo =
            module.provide(createKey("", VideoInfo::class.java), ParametersHolder())
        val usernameRepository: UsernameRepository =
            module.provide(createKey("", UsernameRepository::class.java), ParametersHolder())
        val chatMessagesRepository: ChatMessagesRepository =
            module.provide(createKey("", ChatMessagesRepository::class.java), ParametersHolder())
        val logger: LivestreamLogger =
            module.provide(createKey("", LivestreamLogger::class.java), ParametersHolder())
        val hostAppAnalyticsReporter: HostAppAnalyticsReporter =
            module.provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder())

        return ChatInputViewModel(
            videoInfo = videoInfo,
            usernameRepository = usernameRepository,
            chatMessagesRepository = chatMessagesRepository,
            logger = logger,
            hostAppAnalyticsReporter = hostAppAnalyticsReporter,
        ) as T
    }
}
