/*
 * Builds the DI scope for a livestream trailer. It registers a random play id, the livestream id
 * as the feed element id, a logger and a TimeHelper, then a lazily built ViewModelProvider.Factory
 * that pulls its dependencies from the scope to construct TrailerViewModel. The shopping feature
 * module is added afterwards. Each call to livestreamTrailerScope makes a fresh UUID play id.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.player.LivestreamCountDownOption
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.storyblock.StoryBlockObservable
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.shopping.getShoppingFeatureScopedModule
import java.util.UUID

internal fun livestreamTrailerScope(livestreamId: String): DiScope = scope {
    module {
        singleProvide(String::class.java, "playId") { UUID.randomUUID().toString() }
        singleProvide(String::class.java, "feedElementId") { livestreamId }
        singleProvide(LivestreamLogger::class.java, "") { LivestreamLogger("Trailer") }
        factoryProvide(TimeHelper::class.java, "") { TimeHelper() }
        // The key pairs TrailerViewModel with an empty qualifier, but the entry stored under it
        // returns a ViewModelProvider.Factory, not the view model.
        val key = createKey("", TrailerViewModel::class.java)
        // The view model factory is created on first request and reused afterwards
        factories[key] = object : TypeFactory<ViewModelProvider.Factory> {
            // This is cached after the first build and returned on later builds, whatever
            // paramsHolder holds.
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory =
                factory ?: object : ViewModelProvider.Factory {
                    // Dependencies are resolved on each create call rather than when the factory
                    // is built. modelClass is ignored, and the result is always a
                    // TrailerViewModel.
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        val playId = provide(createKey("playId", String::class.java), ParametersHolder())
                        val feedElementId = provide(createKey("feedElementId", String::class.java), ParametersHolder())
                        val storyBlockCompactStateProvider = provide(
                            createKey("", StoryBlockCompactStateProvider::class.java),
                            ParametersHolder(),
                        )
                        val storyBlockObservable = provide(
                            createKey("", StoryBlockObservable::class.java),
                            ParametersHolder(),
                        )
                        val livestreamCountDownOption = provide(
                            createKey("", LivestreamCountDownOption::class.java),
                            ParametersHolder(),
                        )
                        val timeHelper = provide(createKey("", TimeHelper::class.java), ParametersHolder())
                        val playerFeedElementRepository = provide(
                            createKey("", PlayerFeedElementRepository::class.java),
                            ParametersHolder(),
                        )
                        val eventTracker = provide(createKey("", EventTracker::class.java), ParametersHolder())
                        // Boolean::class.javaObjectType is java.lang.Boolean, the boxed class this
                        // key is built with. The primitive boolean class would make a different
                        // key.
                        val enableAutoPlay: Boolean = provide(
                            createKey("STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER", Boolean::class.javaObjectType),
                            ParametersHolder(),
                        )
                        // The cast is unchecked. If a caller asks for another ViewModel class, the
                        // ClassCastException appears where the caller uses the result, not here.
                        @Suppress("UNCHECKED_CAST")
                        return TrailerViewModel(
                            playId,
                            feedElementId,
                            storyBlockCompactStateProvider,
                            storyBlockObservable,
                            livestreamCountDownOption,
                            timeHelper,
                            eventTracker,
                            LivestreamEventPayloadBuilder,
                            playerFeedElementRepository,
                            enableAutoPlay,
                        ) as T
                    }
                }.also { factory = it }
        }
    }
    // Shopping feature bindings join the same scope as a second module.
    module(getShoppingFeatureScopedModule())
}
