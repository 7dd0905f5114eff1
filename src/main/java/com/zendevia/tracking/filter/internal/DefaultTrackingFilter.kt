/*
 * Decides, for each event name, whether tracking drops it. The decision comes from the current
 * tracking level and, at the essential-only level, from the block and allow lists in the fetched
 * environment configuration.
 */
package com.zendevia.tracking.filter.internal

import com.zendevia.common.AsteriskNotationFilterMatcher
import com.zendevia.environmentsettings.EnvironmentSettingsRepository
import com.zendevia.tracking.TrackingLevel
import com.zendevia.tracking.filter.TrackingFilter

internal class DefaultTrackingFilter(
    private val trackingLevelProvider: () -> TrackingLevel,
    private val environmentSettingsRepository: EnvironmentSettingsRepository,
    private val asteriskFilterMatcher: AsteriskNotationFilterMatcher,
) : TrackingFilter {
    override suspend fun shouldDrop(eventName: String): Boolean {
        // The level is read on every call, so a change applies to the next event. ALL keeps every
        // event and NONE drops every event, and neither fetches the configuration.
        return when (trackingLevelProvider()) {
            TrackingLevel.ALL -> false
            TrackingLevel.ESSENTIAL_ONLY -> isEventBlockedByConfig(eventName)
            TrackingLevel.NONE -> true
        }
    }

    // An event is dropped when it is on the block list and not on the allow list.
    private suspend fun isEventBlockedByConfig(eventName: String): Boolean {
        val environmentConfigResult = environmentSettingsRepository.fetch()
        val eventTrackingConfig = environmentConfigResult.environmentConfig.eventTrackingConfig

        val blocked = asteriskFilterMatcher.matches(eventName, eventTrackingConfig.eventBlockList)
        val allowed = asteriskFilterMatcher.matches(eventName, eventTrackingConfig.eventAllowList)

        // The allow list overrides the block list. An event that matches both lists is kept, and
        // an event that matches neither is also kept.
        return blocked && !allowed
    }
}
