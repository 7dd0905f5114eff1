package com.zendevia.datatracking.internal.filters

import com.zendevia.ads.AdSettingsRepository
import com.zendevia.datatracking.TrackingEvent

/**
 * Drops non-repeatable events whose unique id was already seen, unless duplicate tracking is
 * enabled in the effective ad settings.
 */
internal class DuplicateEventFilter(private val repository: AdSettingsRepository) :
    TrackingEventFilter {
    private val trackedEventIds = mutableSetOf<String>()

    override suspend fun filter(event: TrackingEvent): Boolean {
        // While duplicate tracking is on, nothing is dropped and no ids are recorded.
        if (repository.getEffectiveAdSettings()?.isAdNetworkDuplicatedTrackingEnabled == true) {
            return false
        }
        if (event.isRepeatable) {
            return false
        }
        if (trackedEventIds.contains(event.uniqueId)) {
            return true
        }
        // Ids stay in the set for the filter's lifetime, and it is never cleared.
        trackedEventIds.add(event.uniqueId)
        return false
    }
}
