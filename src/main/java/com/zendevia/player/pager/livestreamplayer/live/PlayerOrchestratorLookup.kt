/*
 * Resolves a PlayerOrchestrator from a DI scope when invoked and acts as a deferred provider:
 * nothing is looked up at construction, only on each invoke call.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerOrchestrator

/**
 * Lookup wrapper for type [PlayerOrchestrator].
 */
internal class PlayerOrchestratorLookup(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?,
) : () -> Any {
    override fun invoke(): Any {
        // The key pairs the qualifier, or an empty string when it is null, with
        // PlayerOrchestrator's Java class.
        val key = createKey(qualifier.orEmpty(), PlayerOrchestrator::class.java)
        return component.scope.provideOrNull(key, holder ?: ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${PlayerOrchestrator::class.java}")
    }
}
