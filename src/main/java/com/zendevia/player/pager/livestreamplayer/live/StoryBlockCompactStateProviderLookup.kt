/*
 * Resolves a StoryBlockCompactStateProvider from the given component's scope on each invocation.
 * It is exposed through the zero-argument () -> Any function type so it can be passed as a
 * provider.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider

/**
 * Lookup wrapper for type [StoryBlockCompactStateProvider].
 */
internal class StoryBlockCompactStateProviderLookup(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?,
) : () -> Any {
    override fun invoke(): Any {
        val key = createKey(qualifier.orEmpty(), StoryBlockCompactStateProvider::class.java)
        // A null result is not passed on: the call throws IllegalStateException naming the missing
        // type.
        return component.scope.provideOrNull(key, holder ?: ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${StoryBlockCompactStateProvider::class.java}")
    }
}
