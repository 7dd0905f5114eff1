package com.zendevia.player.pager.videoplayer

import androidx.lifecycle.a1
import androidx.lifecycle.y0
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
        // Random per scope built by this function, so each video player instance gets its own play
        // id.
        singleProvide<String>("playId") {
            UUID.randomUUID().toString()
        }
        // Exposes the video id under this qualifier so the view model and repositories below
        // resolve the same element.
        singleProvide<String>("feedElementId") {
            videoId
        }
        val key: Key = createKey("", VideoPlayerViewModel::class.java)
        // The view model factory is created on first request and reused afterwards
        factories[key] = object : TypeFactory<a1.b> {
            private var factory: a1.b? = null

            override fun build(paramsHolder: ParametersHolder): a1.b {
                factory?.let { return it }
                return object : a1.b {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : y0> create(modelClass: Class<T>): T {
                        // Dependencies are resolved when the view model is created, not when the
                        // factory is built.
                        return VideoPlayerViewModel(
                            playId = get("playId"),
                            feedElementId = get("feedElementId"),
                            moreOptionsViewHelper = get(),
                            storyBlockCompactStateProvider = get(),
                            storyBlockObservable = get(),
                            playerFeedElementRepository = get(),
                            eventTracker = get(),
                            enableAutoPlay = get<Boolean>("STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER")
                        ) as T
                    }
                }.also { factory = it }
            }
        }
        singleProvide<QuestionEventsRepository>("") {
            QuestionEventsRepositoryVideoImpl(
                videoId = get("feedElementId"),
                playerFeedElementRepository = get(),
                interactionService = get(),
                dataStore = get()
            )
        }

        singleProvide<PollEventsRepository>("") {
            PollEventsRepositoryVideoImpl(
                feedElementId = get("feedElementId"),
                playerFeedElementRepository = get(),
                pollInteractionService = get(),
                pollInteractedDataStore = get(),
                playerLogger = get()
            )
        }
    }

    // Shopping bindings join this same scope, next to the video player bindings.
    module(getShoppingFeatureScopedModule())
}
