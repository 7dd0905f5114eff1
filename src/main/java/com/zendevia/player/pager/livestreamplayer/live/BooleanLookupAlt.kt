/*
 * Provides a second zero-argument function that resolves a Boolean from the scope on each call,
 * with the same key rules as BooleanLookup.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

/**
 * Second lookup wrapper for type [Boolean].
 */
internal class BooleanLookupAlt(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?,
) : () -> Any {
    override fun invoke(): Any {
        // A null qualifier becomes an empty string, and the class is the boxed java.lang.Boolean;
        // both go to createKey.
        val key = createKey(qualifier.orEmpty(), Boolean::class.javaObjectType)
        return component.scope.provideOrNull(key, holder ?: ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
    }
}
