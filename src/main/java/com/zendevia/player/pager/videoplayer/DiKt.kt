/*
 * Builds a DI scope for one video. It binds a random play id and the given video id under string
 * qualifiers, then registers a factory for VideoPlayerViewModel under a key made from an empty
 * name and that class. The factory resolves its dependencies from the scope each time a view model
 * is created, not when the scope is built. Question and poll event repositories are bound as
 * singles that read the same feedElementId. The shopping feature's scoped module is added as a
 * second module.
 */
package com.zendevia.player.pager.videoplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.widget.poll.data.PollEventsRepositoryVideoImpl
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.question.data.QuestionEventsRepositoryVideoImpl
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.pager.videoplayer.internal.VideoPlayerViewModel
import com.zendevia.shopping.getShoppingFeatureScopedModule
import java.util.UUID

internal fun videoPlayerFeatureScope(videoId: String): DiScope = scope {

    module {
        // A new random UUID string, so two scopes for the same video still get different play ids.
        singleProvide<String>("playId") {
            UUID.randomUUID().toString()
        }
        singleProvide<String>("feedElementId") {
            videoId
        }
        // Lookups must use this same pair of empty name and view model class to reach the factory
        // below.
        val key: Key<*> = createKey("", VideoPlayerViewModel::class.java)
        // The view model factory is created on first request and reused afterwards
        factories[key] = object : TypeFactory<ViewModelProvider.Factory> {
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                factory?.let { return it }
                return object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return VideoPlayerViewModel(
                            playId = provide("playId"),
                            videoId = provide("feedElementId"),
                            moreOptionsViewHelper = provide(),
                            storyBlockCompactStateProvider = provide(),
                            storyBlockObservable = provide(),
                            playerFeedElementRepository = provide(),
                            eventTracker = provide(),
                            enableAutoPlayInStoryBlock = provide<Boolean>("STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER")
                        ) as T
                    }
                }.also { factory = it }
            }
        }
        // Both repositories get the video id through "feedElementId", so their events are tied to
        // this scope's video.
        singleProvide<QuestionEventsRepository>("") {
            QuestionEventsRepositoryVideoImpl(
                videoId = provide("feedElementId"),
                playerFeedElementRepository = provide(),
                interactionService = provide(),
                dataStore = provide()
            )
        }

        singleProvide<PollEventsRepository>("") {
            PollEventsRepositoryVideoImpl(
                feedElementId = provide("feedElementId"),
                playerFeedElementRepository = provide(),
                pollInteractionService = provide(),
                pollInteractedDataStore = provide(),
                playerLogger = provide()
            )
        }
    }

    // Adds the shopping bindings to this same scope alongside the module above.
    module(getShoppingFeatureScopedModule())
}
