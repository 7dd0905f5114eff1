/*
 * Resolves an EventTracker from the component's scope whenever it is invoked. No result is stored,
 * so the lookup is repeated on every call.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.datatracking.EventTracker
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

/**
 * Lookup wrapper for type [EventTracker].
 */
internal class EventTrackerLookup(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?,
) : () -> Any {
    override fun invoke(): Any {
        val key = createKey(qualifier.orEmpty(), EventTracker::class.java)
        // With no holder supplied, a new ParametersHolder is passed. A null result ends in an
        // IllegalStateException that names the type.
        return component.scope.provideOrNull(key, holder ?: ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${EventTracker::class.java}")
    }
}
