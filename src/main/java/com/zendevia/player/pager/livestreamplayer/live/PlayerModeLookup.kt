/*
 * Resolves a PlayerMode from the component's scope on demand and returns it typed as Any, so
 * callers see only Any.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.common.PlayerMode
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

/**
 * Lookup wrapper for type [PlayerMode].
 */
internal class PlayerModeLookup(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?,
) : () -> Any {
    override fun invoke(): Any {
        val key = createKey(qualifier.orEmpty(), PlayerMode::class.java)
        // If provideOrNull finds nothing for the key, the elvis branch throws
        // IllegalStateException instead of returning null.
        return component.scope.provideOrNull(key, holder ?: ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${PlayerMode::class.java}")
    }
}
