package com.zendevia.datatracking

import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.datatracking.internal.common.CommonRequests
import com.zendevia.datatracking.internal.common.CommonRequests.addRequest
import com.zendevia.datatracking.internal.request.TrackingRequest
import com.zendevia.datatracking.internal.utility.ConcurrentEventSet
import com.zendevia.player.common.Playable
import com.zendevia.player.common.Progress
import com.zendevia.player.lifecycle.PlayerEvent
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

sealed class TrackingEvent {
    /**
     * Created lazily, once per instance, so uniqueId stays stable across reads. No UUID is made if
     * a playable is set whenever uniqueId is read.
     */
    private val uuid: String by lazy { UUID.randomUUID().toString() }

    /**
     * Events of the same class for the same playable share this id. Without a playable, each
     * instance falls back to its own random UUID, so those events never share an id.
     */
    val uniqueId: String
        get() = "${this::class.simpleName}${playable?.id ?: uuid}"

    abstract val playable: Playable?
    abstract val playId: String?

    open fun initialize(vastModel: VastModel?) {}

    abstract val isRepeatable: Boolean

    internal abstract val requests: Set<TrackingRequest>

    sealed class Interactions : VisitorEvent() {
        data class SubmitPollResponse(
            override val playable: Playable?,
            override val playId: String?,
            val interactionsResponse: String,
            val livestreamPayload: Map<String, Any>? = null,
        ) : Interactions() {

            override val isRepeatable: Boolean = true

            companion object {
                const val EVENT_NAME = "engagement:submit_poll_response"
                private const val INTERACTION_RESPONSE = "interaction_response"
            }

            override fun initialize(vastModel: VastModel?) {
                addRequest(EVENT_NAME) {
                    addProperty(INTERACTION_RESPONSE, interactionsResponse)
                    // Payload entries are added only when a payload is given, after the fixed
                    // property.
                    livestreamPayload?.let {
                        addProperties(it)
                    }
                }
            }
        }

        data class SubmitQuestionResponse(
            override val playable: Playable?,
            override val playId: String?,
            val livestreamPayload: Map<String, Any>? = null,
        ) : Interactions() {

            override val isRepeatable: Boolean = true

            companion object {
                const val EVENT_NAME = "engagement:submit_question_response"
                private const val EMAIL_SUPPLIED = "email_supplied"
                private const val EMAIL_REQUIRED = "email_required"
            }

            override fun initialize(vastModel: VastModel?) {
                addRequest(EVENT_NAME) {
                    // Both email flags are always sent as false.
                    addProperty(EMAIL_REQUIRED, false)
                    addProperty(EMAIL_SUPPLIED, false)
                    livestreamPayload?.let {
                        addProperties(it)
                    }
                }
            }
        }
    }

    sealed class PlaybackEvent : TrackingEvent() {

        /**
         * Each playback event owns its set, and initialize adds to it rather than replacing it.
         */
        override val requests: ConcurrentEventSet = ConcurrentEventSet()

        data class OnPlaybackProgress(
            override val playable: Playable,
            override val playId: String?,
            val progress: Progress,
            val isMuted: Boolean,
        ) : PlaybackEvent() {

            override val isRepeatable: Boolean = true

            override fun initialize(vastModel: VastModel?) {
                val currentTimeMs = millisToTimePassed(progress.current)
                val progressEvents = vastModel?.progressEvents

                // A missing model or missing progress events yields null urls.
                val urls = if (vastModel == null || progressEvents == null) {
                    null
                } else {
                    // This is an exact string match against the HH:MM:SS form of the current time.
                    // An offset fires only on a progress tick within that second, and only if it
                    // is written in the same two-digit format.
                    progressEvents
                        .filter { it.offset == currentTimeMs }
                        .map { it.url }
                }

                requests += CommonRequests.toRequests(urls, "progress")
            }

            // Formats milliseconds as HH:MM:SS
            private fun millisToTimePassed(millis: Long): String {
                // For example, 3,723,500 ms gives 1 h, 62 - 60 = 2 min and 3723 - 120 - 3600 = 3
                // s, so "01:02:03". Leftover milliseconds are dropped, and Locale.US keeps the
                // digits ASCII.
                return String.format(
                    Locale.US,
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(millis),
                    ),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millis) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    ) - TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(millis)),
                )
            }
        }

        data class OnPlaybackQuartile(
            override val playable: Playable,
            override val playId: String?,
            val event: PlayerEvent.OnProgress,
        ) : PlaybackEvent() {

            override val isRepeatable: Boolean = true

            /**
             * This when is an expression with no else branch, so adding an OnProgress subtype
             * stops this compiling until the subtype is mapped. Reaching the last 90% counts as
             * complete.
             */
            private fun getProperRequests(vastModel: VastModel?) = when (event) {
                is PlayerEvent.OnProgress.OnFirstQuartile ->
                    CommonRequests.toRequests(
                        vastModel?.firstQuartileTrackingUrls,
                        "firstQuartile",
                    )

                is PlayerEvent.OnProgress.OnSecondQuartile ->
                    CommonRequests.toRequests(
                        vastModel?.midpointTrackingUrls,
                        "midpoint",
                    )

                is PlayerEvent.OnProgress.OnThirdQuartile ->
                    CommonRequests.toRequests(
                        vastModel?.thirdQuartileTrackingUrls,
                        "thirdQuartile",
                    )

                is PlayerEvent.OnProgress.OnLast90PercentOfTheVideo ->
                    CommonRequests.toRequests(
                        vastModel?.completeUrls,
                        "complete",
                    )
            }

            override fun initialize(vastModel: VastModel?) {
                requests += getProperRequests(vastModel)
            }
        }
    }
}
