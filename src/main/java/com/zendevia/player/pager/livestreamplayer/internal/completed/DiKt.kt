/*
 * Builds the DI scope for the completed screen of a stream. It registers a random play id, the
 * given streamable id as feedElementId, a true replay flag, a logger tagged "Completed" and a
 * TimeHelper through factoryProvide. It then adds a hand-written entry for CompletedViewModel.
 * That entry returns one ViewModelProvider.Factory, created on the first build and cached
 * afterwards. Each create call on that factory resolves the story block dependencies from the
 * module.
 */
package com.zendevia.player.pager.livestreamplayer.internal.completed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import java.util.UUID

/**
 * Qualifier of the Boolean binding that marks this scope as a replay; this scope always provides
 * true.
 */
internal const val LIVESTREAM_IS_REPLAY_QUALIFIER = "LIVESTREAM_IS_REPLAY_QUALIFIER"

internal fun livestreamCompletedScope(streamableId: String): DiScope = scope {
    module {
        // The UUID is generated inside the provider lambda, not when the scope is declared.
        singleProvide(String::class.java, "playId") { UUID.randomUUID().toString() }
        singleProvide(String::class.java, "feedElementId") { streamableId }
        singleProvide(Boolean::class.javaObjectType, LIVESTREAM_IS_REPLAY_QUALIFIER) { true }
        singleProvide(LivestreamLogger::class.java, "") { LivestreamLogger("Completed") }
        factoryProvide(TimeHelper::class.java, "") { TimeHelper() }
        // The view model factory is built once and then reused
        factories.put(
            createKey("", CompletedViewModel::class.java),
            object : TypeFactory<ViewModelProvider.Factory> {
                private var factory: ViewModelProvider.Factory? = null

                override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                    // After the first build the cached factory is returned, and paramsHolder is
                    // not used.
                    factory?.let { return it }
                    return object : ViewModelProvider.Factory {
                        /**
                         * The factory ignores modelClass and always builds a CompletedViewModel,
                         * so the cast holds only when it is asked for that class.
                         */
                        @Suppress("UNCHECKED_CAST")
                        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                            CompletedViewModel(
                                storyBlockCompactStateProvider = this@module.provide(
                                    createKey("", StoryBlockCompactStateProvider::class.java),
                                    ParametersHolder()
                                ),
                                storyBlockObservable = this@module.provide(
                                    createKey("", StoryBlockObservable::class.java),
                                    ParametersHolder()
                                )
                            ) as T
                    }.also { factory = it }
                }
            }
        )
    }
}
