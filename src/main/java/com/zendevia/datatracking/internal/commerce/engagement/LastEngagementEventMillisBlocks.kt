package com.zendevia.datatracking.internal.commerce.engagement

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Storage key of the last engagement time, in epoch milliseconds.
 */
internal const val LAST_ENGAGEMENT_EVENT_MILLIS_KEY = "last_engagement_event_millis"

/**
 * Reads the last engagement time, 0 when none was saved; [LastEngagementEventStore] runs it on the
 * IO dispatcher. The continuation argument is unused: the block gets its own when it runs.
 */
internal class GetLastEngagementEventMillisBlock(
    private val store: LastEngagementEventStore,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope): Long =
        store.storage.getLong(LAST_ENGAGEMENT_EVENT_MILLIS_KEY, 0L)
}

/**
 * Saves [millis] as the last engagement time; [LastEngagementEventStore] runs it on the IO
 * dispatcher. The continuation argument is unused, as above.
 */
internal class SaveLastEngagementEventMillisBlock(
    private val store: LastEngagementEventStore,
    private val millis: Long,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.storage.setValue(LAST_ENGAGEMENT_EVENT_MILLIS_KEY, millis)
    }
}
