/*
 * Resolves an AudioStateObservable from a DI scope on demand. Because the class is a zero-argument
 * function returning Any, it can be handed to code that expects a plain provider and calls it
 * later.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.AudioStateObservable

/**
 * Lookup wrapper for type [AudioStateObservable].
 */
internal class AudioStateObservableLookup(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?,
) : () -> Any {
    override fun invoke(): Any {
        val key = createKey(qualifier.orEmpty(), AudioStateObservable::class.java)
        // A missing binding throws IllegalStateException instead of returning null.
        return component.scope.provideOrNull(key, holder ?: ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${AudioStateObservable::class.java}")
    }
}
