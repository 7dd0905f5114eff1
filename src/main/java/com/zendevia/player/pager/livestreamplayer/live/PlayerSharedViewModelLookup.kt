/*
 * Resolves the PlayerSharedViewModel bound in the component's scope each time it is invoked, and
 * fails with IllegalStateException when no binding exists.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerSharedViewModel

/**
 * Lookup wrapper for type [PlayerSharedViewModel].
 */
internal class PlayerSharedViewModelLookup(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?,
) : () -> Any {
    override fun invoke(): Any {
        val key = createKey(qualifier.orEmpty(), PlayerSharedViewModel::class.java)
        // Parameters come from the holder given at construction; without one, a new
        // ParametersHolder() is created on each call.
        return component.scope.provideOrNull(key, holder ?: ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${PlayerSharedViewModel::class.java}")
    }
}
