package com.zendevia.datatracking.internal.tracker

import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.EventTrackingRepository
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.commerce.LastEngagementEventRepository
import com.zendevia.datatracking.internal.commerce.CommerceConfigProvider
import com.zendevia.datatracking.internal.commerce.engagement.EventFilter
import com.zendevia.datatracking.internal.enricher.TrackingEventEnricher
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
    private val enrichers: List<TrackingEventEnricher>,
    private val sender: EventSender,
    private val sessionManager: SessionManager,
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
        this.session.onSessionChanged = { visitorEvent: Any? ->
            track(visitorEvent as TrackingEvent)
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
            if (filter.filter(event) == true) return true
        }
        return false
    }

    /**
     * Counts a started video in the session's play counts, which start again with each new
     * session; the enrichers send the count with the video's playback events.
     */
    private fun countPlay(event: TrackingEvent) {
        if (event !is TrackingEvent.PlaybackEvent.OnVideoStartedPlaying) return
        val sessionId = sessionManager.session
        if (session.currentSessionId != sessionId) {
            session.currentSessionId = sessionId
            session.playCounts.clear()
        }
        val videoId = event.playable.id
        session.playCounts[videoId] = ((session.playCounts[videoId] as Int?) ?: 0) + 1
    }

    /**
     * Work runs on Dispatchers.Default, so this returns at once and separate events may finish in
     * any order.
     */
    override fun track(event: TrackingEvent) {
        // Counted at once, so the events tracked after a start carry it; a replay counts even
        // when the duplicate filter drops its start event.
        countPlay(event)
        scope.launch {
            // An event matched by any filter is dropped entirely, so no engagement time and no
            // video or channel ids are saved.
            if (matchesAnyFilter(event)) return@launch
            // The VAST URLs of the playable go into the event's requests with its own pixel events.
            event.initialize(event.playable?.let { repository.getConfigModels(it) })
            enrichers.forEach { it.enrich(event) }
            updateLastEngagement(event)
            saveLastVideoAndChannelIds(event)
            sender.send(event)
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
