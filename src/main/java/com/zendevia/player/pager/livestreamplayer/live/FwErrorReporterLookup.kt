/*
 * Resolves an FwErrorReporter from the given component's scope each time it is called, keyed by
 * qualifier and class.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.error.FwErrorReporter

/**
 * Lookup wrapper for type [FwErrorReporter].
 */
internal class FwErrorReporterLookup(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?,
) : () -> Any {
    override fun invoke(): Any {
        val key = createKey(qualifier.orEmpty(), FwErrorReporter::class.java)
        // Both the qualifier and the holder are optional: a null qualifier becomes an empty
        // string, and a null holder becomes a new ParametersHolder.
        return component.scope.provideOrNull(key, holder ?: ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${FwErrorReporter::class.java}")
    }
}
