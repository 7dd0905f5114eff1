/*
 * Resolves a Boolean from the component's scope each time it is invoked, and throws
 * IllegalStateException when no binding matches the key.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

/**
 * Lookup wrapper for type [Boolean].
 */
internal class BooleanLookup(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?,
) : () -> Any {
    override fun invoke(): Any {
        // javaObjectType gives java.lang.Boolean rather than the primitive boolean, so the key
        // matches bindings registered under the boxed type.
        val key = createKey(qualifier.orEmpty(), Boolean::class.javaObjectType)
        return component.scope.provideOrNull(key, holder ?: ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
    }
}
