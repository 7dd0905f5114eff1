/*
 * Debounces video-finished events before handing them to the host app reporter. Each call
 * schedules a send after a 100 ms delay on the main dispatcher. A repeat for the same video id
 * within that window cancels the pending send and restarts the wait.
 */
package com.zendevia.player.common.analytics

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.player.VideoFinishedEvent
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class VideoFinishedReporter(private val analyticsReporter: HostAppAnalyticsReporter) {

    private var lastCompletedVideoId: String? = null
    private var reportCompletedVideoJob: Job? = null
    private val uiScope = CoroutineScope(
        SupervisorJob() +
                Dispatchers.Main +
                CoroutineName("VideoCompletedReporter")
    )

    fun report(event: VideoFinishedEvent) {
        val videoInfo = event.videoInfo
        // Debounce repeated finish events for the same video
        if (videoInfo.id == lastCompletedVideoId) {
            reportCompletedVideoJob?.cancel()
        }
        lastCompletedVideoId = videoInfo.id
        // A finish for a different id leaves the earlier job running, so two different videos
        // finishing close together are both reported.
        reportCompletedVideoJob = uiScope.launch {
            delay(VIDEO_FINISHED_DEBOUNCE_INTERVAL)
            analyticsReporter.report(VideoFinishedEvent(videoInfo))
        }
    }

    private companion object {
        private const val VIDEO_FINISHED_DEBOUNCE_INTERVAL = 100L
    }
}
