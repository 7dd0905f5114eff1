/*
 * Registers a StoryBlockHelper built from a Boolean scope flag. The StoryBlockObservable,
 * StoryBlockCommander and StoryBlockEnteredLivestreamController bindings each resolve that helper
 * binding instead of building their own.
 */
package com.zendevia.player.common.storyblock

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.internal.storyblock.StoryBlockHelper

val storyBlockFeatureScopedModule: (DiModule.() -> Unit) = {
    singleProvide(StoryBlockHelper::class.java, "") {
        // javaObjectType gives the boxed java.lang.Boolean class. The enclosing scope must bind
        // this qualifier key to a Boolean, or resolution fails.
        val isStoryBlockScope: Boolean = provide(
            createKey("IS_STORY_BLOCK_SCOPE_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder(),
        )
        StoryBlockHelper(isStoryBlock = isStoryBlockScope)
    }

    singleProvide(StoryBlockObservable::class.java, "") {
        // StoryBlockHelper must implement this interface, because the resolved helper is returned
        // as the binding itself.
        provide(createKey("", StoryBlockHelper::class.java), ParametersHolder())
    }

    singleProvide(StoryBlockCommander::class.java, "") {
        provide(createKey("", StoryBlockHelper::class.java), ParametersHolder())
    }

    singleProvide(StoryBlockEnteredLivestreamController::class.java, "") {
        provide(createKey("", StoryBlockHelper::class.java), ParametersHolder())
    }
}
