package com.zendevia.datatracking.internal.tracker

import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.EventTrackingRepository
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.commerce.LastEngagementEventRepository
import com.zendevia.datatracking.internal.commerce.CommerceConfigProvider
import com.zendevia.datatracking.internal.commerce.engagement.EventFilter
import com.zendevia.datatracking.internal.filters.TrackingEventFilter
import com.zendevia.datatracking.internal.request.RequestScope
import com.zendevia.datatracking.internal.sender.EventSender
import com.zendevia.datatracking.internal.session.SessionState2
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.sessionmanager.SessionObserver
import com.zendevia.sessionmanager.SessionState
import com.zendevia.utility.TimeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Event tracker for visitor events; session state changes are tracked as visitor events too.
 */
internal class VisitorEventTracker(
    private val repository: EventTrackingRepository,
    private val extraTrackers: List<EventTracker>,
    private val sender: EventSender,
    sessionManager: SessionManager,
    private val session: SessionState2,
    private val filters: Array<TrackingEventFilter>,
    private val lastEngagementEventRepository: LastEngagementEventRepository,
    private val engagementFilter: EventFilter,
    private val commerceConfigProvider: CommerceConfigProvider,
    private val timeHelper: TimeHelper,
    private val feedResourceInfoProvider: FeedResourceInfoProvider?,
) : EventTracker, SessionObserver {
    // Create a coroutine scope that uses the Dispatchers.Default for background processing
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * The scope is declared above this block, so it already exists if a callback arrives during
     * observer registration.
     */
    init {
        // Session changes take the same path as other events, so they are filtered and can update
        // engagement state.
        this.session.onSessionChanged = { visitorEvent ->
            track(visitorEvent)
        }
        sessionManager.registerSessionObserver(this)
    }

    /**
     * Saves the current time at most once per event; events without RequestScope requests never
     * update it.
     */
    private suspend fun updateLastEngagement(event: TrackingEvent) {
        for (request in event.requests.filterIsInstance<RequestScope>()) {
            val config = commerceConfigProvider.getConfig()
            // An event counts as engagement unless it is block-listed without also being allow-listed
            if (!engagementFilter.matcher.matches(
                    request.eventName,
                    config.engagementTrackingBlockList,
                ) || engagementFilter.matcher.matches(request.eventName, config.engagementTrackingAllowList)
            ) {
                lastEngagementEventRepository.saveLastEngagementEventMillis(timeHelper.nowTimeMillis)
                break
            }
        }
    }

    private suspend fun saveLastVideoAndChannelIds(event: TrackingEvent) {
        // Null values are skipped, so the previously saved video or channel id is kept.
        event.playable?.id?.let {
            lastEngagementEventRepository.saveLastVideoId(it)
        }
        feedResourceInfoProvider?.channelId?.let {
            lastEngagementEventRepository.saveLastChannelId(it)
        }
    }

    /**
     * Stops at the first matching filter; with no filters nothing is excluded.
     */
    private suspend fun matchesAnyFilter(event: TrackingEvent): Boolean {
        filters.forEach { filter ->
            if (filter.filter(event)) return true
        }
        return false
    }

    /**
     * Work runs on Dispatchers.Default, so this returns at once and separate events may finish in
     * any order.
     */
    override fun track(event: TrackingEvent) {
        scope.launch {
            // An event matched by any filter is dropped entirely, so no engagement time and no
            // video or channel ids are saved.
            if (matchesAnyFilter(event)) return@launch
            updateLastEngagement(event)
            saveLastVideoAndChannelIds(event)
        }
    }

    /**
     * Delegate session states events as visitor
     */
    override fun onSessionStateChanged(state: SessionState) {
        val visitorEvent = when (state) {
            is SessionState.Created -> TrackingEvent.VisitorEvent.SessionCreated
            is SessionState.Paused -> TrackingEvent.VisitorEvent.SessionPaused
            is SessionState.Resumed -> TrackingEvent.VisitorEvent.SessionResumed
        }
        track(visitorEvent)
    }
}
