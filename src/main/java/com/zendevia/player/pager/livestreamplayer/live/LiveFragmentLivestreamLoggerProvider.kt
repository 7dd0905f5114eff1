/*
 * Resolves a LivestreamLogger from the component's scope by qualifier and type, passing on the
 * given parameters, and throws an error rather than returning null when the scope has none.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger

internal class LiveFragmentLivestreamLoggerProvider(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder
) : Function0<Any> {
    override fun invoke() : Any {
        // The return type is Any, so callers must cast the result to LivestreamLogger.
        return component.scope.provideOrNull(createKey(qualifier, LivestreamLogger::class.java), paramsHolder) ?: error("No value found for type ${LivestreamLogger::class.java}")
    }
}
