/*
 * Resolves a String from the component's scope each time it is invoked, so String bindings are
 * told apart only by the qualifier.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

/**
 * Lookup wrapper for type [String].
 */
internal class StringLookup(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?,
) : () -> Any {
    override fun invoke(): Any {
        val key = createKey(qualifier.orEmpty(), String::class.java)
        // No match ends in IllegalStateException rather than a null or default string.
        return component.scope.provideOrNull(key, holder ?: ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${String::class.java}")
    }
}
