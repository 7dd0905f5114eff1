package com.zendevia.datatracking

import com.zendevia.common.feed.Streamable
import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.datatracking.internal.common.CommonRequests
import com.zendevia.datatracking.internal.request.BaseNabooEventRequest
import com.zendevia.datatracking.internal.utility.ConcurrentEventSet
import com.zendevia.datatracking.internal.utility.TrackingUtils
import com.zendevia.player.common.Playable

sealed class TrackingEvent {
    abstract val playId: String?
    abstract val playable: Playable?
    abstract fun initialize(vast: VastModel?)
    abstract fun isRepeatable(): Boolean

    /**
     * Holds the requests queued by initialize for this event.
     */
    internal abstract fun getRequests(): ConcurrentEventSet

    sealed class PlaybackEvent : TrackingEvent() {

        data class OnUserEngagedWithIntractableVideo(
            override val playable: Playable, override val playId: String?
        ) : PlaybackEvent() {
            private val isRepeatable = true

            override fun isRepeatable() = isRepeatable

            override fun initialize(vast: VastModel?) {
                // Impression and creativeView URLs are queued only for streamable payloads, while
                // the engagement request is queued for every payload.
                if (playable.payload is Streamable) {
                    CommonRequests.toRequests(vast?.impressionUrls, "impression")
                        .run(getRequests()::addAll)
                    CommonRequests.toRequests(vast?.creativeViewUrls, "creativeView")
                        .run(getRequests()::addAll)
                }
                CommonRequests.addRequest(this, EVENT_NAME) { request ->
                    request.apply {
                        // Each layout property is added only when a layout name resolves, so the
                        // request may carry neither, one, or both.
                        TrackingUtils.toPlayerLayoutName(playable.initialVideoPlayerLayoutState())?.let { playerLayoutStateName ->
                            addProperty(
                                "initial_player_layout",
                                playerLayoutStateName
                            )
                        }
                        TrackingUtils.toPlayerLayoutName(playable.currentVideoPlayerLayoutState())?.let { playerLayoutStateName ->
                            addProperty("player_layout", playerLayoutStateName)
                        }
                    }
                }
            }

            companion object {
                private const val EVENT_NAME = "engagement:interactable_engaged_view"
            }
        }

        data class OnVideoStartedPlaying(
            override val playable: Playable, override val playId: String?
        ) : PlaybackEvent() {
            /**
             * This is the only event here that reports itself as not repeatable.
             */
            private var isRepeatable = false

            override fun isRepeatable() = isRepeatable

            override fun initialize(vast: VastModel?) {
                // The views request is queued before the VAST start URLs; for id "abc" the path is
                // "/api/videos/abc/views".
                getRequests().add(BaseNabooEventRequest(getEndPoint(playable.id)))
                CommonRequests.toRequests(vast?.startTrackingUrls, "start")
                    .run(getRequests()::addAll)
            }

            companion object {
                private const val NAME = "video_started_playing"

                private fun getEndPoint(id: String) = "/api/videos/$id/views"
            }
        }

        data class PlaybackEnded(
            override val playable: Playable,
            override val playId: String?,
            val currentProgress: Long
        ) : PlaybackEvent() {

            private val isRepeatable = true

            override fun isRepeatable() = isRepeatable

            override fun initialize(vast: VastModel?) {
                CommonRequests.toRequests(vast?.completeUrls, "complete")
                    .run(getRequests()::addAll)
                CommonRequests.addRequest(this, EVENT_NAME) { request ->
                    request.apply {
                        TrackingUtils.toPlayerLayoutName(playable.initialVideoPlayerLayoutState())?.let { playerLayoutStateName ->
                            addProperty(
                                "initial_player_layout",
                                playerLayoutStateName
                            )
                        }
                        TrackingUtils.toPlayerLayoutName(playable.currentVideoPlayerLayoutState())?.let { playerLayoutStateName ->
                            addProperty("player_layout", playerLayoutStateName)
                        }
                    }
                }
            }

            companion object {
                private const val EVENT_NAME = "engagement:watch_video"
            }
        }

        data class OnWatchedVideoCounterChanged(
            val counter: Int
        ) : PlaybackEvent() {
            /**
             * The counter event is not tied to a single video, so it carries no playable or play
             * id.
             */
            override val playId: String? = null
            override val playable: Playable? = null
            private val isRepeatable = true

            override fun isRepeatable() = isRepeatable

            override fun initialize(vast: VastModel?) {
                // Only milestone counters produce an event
                val eventType = when (counter) {
                    10 -> WATCHED_10_VIDEOS_EVENT_TYPE
                    20 -> WATCHED_20_VIDEOS_EVENT_TYPE
                    30 -> WATCHED_30_VIDEOS_EVENT_TYPE
                    40 -> WATCHED_40_VIDEOS_EVENT_TYPE
                    else -> null
                }
                // Counters other than 10, 20, 30 and 40 add no request; for example 15 or 50
                // produce nothing.
                if (!eventType.isNullOrEmpty()) {
                    CommonRequests.addRequest(this, eventType)
                }
            }

            companion object {
                private const val WATCHED_10_VIDEOS_EVENT_TYPE = "engagement:watch_10_videos_reached"
                private const val WATCHED_20_VIDEOS_EVENT_TYPE = "engagement:watch_20_videos_reached"
                private const val WATCHED_30_VIDEOS_EVENT_TYPE = "engagement:watch_30_videos_reached"
                private const val WATCHED_40_VIDEOS_EVENT_TYPE = "engagement:watch_40_videos_reached"
            }
        }
    }

    sealed class VisitorEvent : TrackingEvent() {
        /**
         * Each visitor event owns its own request set, which initialize fills and getRequests
         * returns.
         */
        private val requests = ConcurrentEventSet()

        companion object {
            const val FIELD_VIDEO_POSTER_ID = "_video_poster_id"
        }

        override fun getRequests() = requests

        data class CtaClicked(
            override val playable: Playable?,
            override val playId: String?,
            val id: String,
            val actionUrl: String,
            val actionType: String,
            val trackUrl: String
        ) : VisitorEvent() {
            private val isRepeatable = true

            override fun isRepeatable() = isRepeatable

            /**
             * Equality and hash cover only the constructor fields, so the collected requests never
             * make two clicks unequal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is CtaClicked) return false

                if (playable != other.playable) return false
                if (playId != other.playId) return false
                if (id != other.id) return false
                if (actionUrl != other.actionUrl) return false
                if (actionType != other.actionType) return false
                if (trackUrl != other.trackUrl) return false

                return true
            }

            override fun hashCode(): Int {
                // A null playable hashes to 0 through Kotlin's nullable hashCode, so clicks
                // without a playable can still be hashed.
                var result = playable.hashCode()
                result = 31 * result + playId.hashCode()
                result = 31 * result + id.hashCode()
                result = 31 * result + actionUrl.hashCode()
                result = 31 * result + actionType.hashCode()
                result = 31 * result + trackUrl.hashCode()

                return result
            }

            override fun initialize(vast: VastModel?) {
                CommonRequests.addRequest(this@CtaClicked, EVENT_NAME) { request ->
                    request.apply {
                        addProperty(FIELD_ACTION_TYPE, actionType)
                        addProperty(FIELD_ACTION_URL, actionUrl)
                        addProperty("_video_id", id)
                        // The play id sent here is the clock time at initialization, not playId,
                        // so equal events initialized twice report different values.
                        addProperty("video_play_id", System.currentTimeMillis().toString())
                    }
                }

                (CommonRequests.toRequests(vast?.clickTrackingUrls, "click") +
                        CommonRequests.toRequests(vast?.clickThroughUrls, "click"))
                    .run(getRequests()::addAll)
            }

            companion object {
                private const val EVENT_NAME = "engagement:click_cta"
                private const val FIELD_ACTION_TYPE = "action_type"
                private const val FIELD_ACTION_URL = "action_url"
            }
        }
    }
}
