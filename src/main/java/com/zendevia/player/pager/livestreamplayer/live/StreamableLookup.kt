/*
 * Resolves a Streamable from the component's scope whenever it is invoked, using the optional
 * qualifier and parameters held since construction.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.common.feed.Streamable
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

/**
 * Lookup wrapper for type [Streamable].
 */
internal class StreamableLookup(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?,
) : () -> Any {
    override fun invoke(): Any {
        val key = createKey(qualifier.orEmpty(), Streamable::class.java)
        // provideOrNull receives the holder or a new ParametersHolder; if it returns null, an
        // IllegalStateException is thrown.
        return component.scope.provideOrNull(key, holder ?: ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${Streamable::class.java}")
    }
}
