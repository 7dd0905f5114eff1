/*
 * Defines every tracking event the SDK can send as one node of a sealed hierarchy. Each event
 * carries its playable, play id and repeatability. Each event turns itself into outgoing requests
 * through `initialize`. There are two kinds of request: VAST pixel URLs, wrapped by
 * `CommonRequests.toRequests` under a label such as "impression", and named analytics events,
 * built by `CommonRequests.addRequest`, whose lambda adds properties to the request. `requests`
 * stays empty until `initialize` runs, and each call adds into that same per-instance set.
 * `uniqueId` keys an event by its class and playable, so events of the same class for the same
 * playable share a key.
 */
package com.zendevia.datatracking

import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Streamable
import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.datatracking.internal.common.CommonRequests
import com.zendevia.datatracking.internal.request.BaseNabooEventRequest
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.datatracking.internal.request.PixelTrackerPlayableRequestBuilder
import com.zendevia.datatracking.internal.request.TrackingRequest
import com.zendevia.datatracking.internal.utility.ConcurrentEventSet
import com.zendevia.datatracking.internal.utility.TrackingUtils
import com.zendevia.player.common.Playable
import com.zendevia.player.common.Progress
import com.zendevia.player.lifecycle.PlayerEvent
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * Tracking events supported by the SDK.
 * @property isRepeatable Whether the [TrackingEvent] can be fired multiple times during the Firework Player SDK's life cycle.
 * @property playable Represents a playable entity such as a livestream or a video.
 * @property playId Unique play Identifier of the [playable].
 *
 * Sealed, so a `when` over tracking events must cover every subtype, and a new event fails to
 * compile until each `when` handles it.
 */
sealed class TrackingEvent {
    /**
     * Lazy, so a random id is only made when `uniqueId` is read and `playable` is null. It is then
     * kept for the life of this instance. It is a body property, not a constructor one, so it has
     * no part in the data classes' `equals`.
     */
    private val uuid: String by lazy { UUID.randomUUID().toString() }

    /**
     * Computed on every read, so it changes if a `var playable` is later assigned. For example,
     * OnVideoMute events for a playable with id "p1" give "OnVideoMutep1" whether muted or not.
     * Those events therefore collide by design, while two events without a playable get different
     * random suffixes.
     */
    val uniqueId: String
        get() = "${this::class.simpleName}${playable?.id ?: uuid}"

    /**
     * Some subtypes narrow this to non-null `Playable`, and others override it as a mutable `var`
     * that starts null.
     */
    abstract val playable: Playable?

    abstract val playId: String?

    /**
     * Queues this event's requests; [vastModel] holds the VAST URLs of its playable, or is null
     * when there are none. Internal, as [VastModel] is.
     */
    internal open fun initialize(vastModel: VastModel?) {}

    /**
     * Subtypes decide this either as a fixed value, a getter or a constructor parameter with a
     * default. A few playback events are false, and most others are true.
     */
    abstract val isRepeatable: Boolean

    /**
     * One set per event instance, which initialize fills. SessionCreated, SessionResumed and
     * SessionPaused are objects, so each of them has a single set that every use of that event
     * shares. The Java callers use the getter name of the module the class was first built in.
     */
    @get:JvmName("getRequests\$dataTrackingService_release")
    internal val requests = ConcurrentEventSet()

    /**
     * Groups the poll and question submissions under VisitorEvent. Both of its subtypes are
     * repeatable and send a named event, not VAST URLs.
     */
    sealed class Interactions : VisitorEvent() {
        // Carries the user's poll answer as a string, plus optional livestream properties that are
        // merged into the same request.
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

            /**
             * With a null `livestreamPayload`, the request only carries `interaction_response`.
             * Otherwise every entry of the map is added next to it.
             */
            override fun initialize(vastModel: VastModel?) {
                CommonRequests.addRequest(this, EVENT_NAME) { request ->
                    request.addProperty(INTERACTION_RESPONSE, interactionsResponse)
                    livestreamPayload?.let {
                        request.addProperties(it)
                    }
                }
            }
        }

        // A question submission has no answer text of its own here. Only the optional livestream
        // map adds data to the request.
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
                // Both email flags are hard-coded to false on every send, because the class holds
                // no field for either of them.
                CommonRequests.addRequest(this, EVENT_NAME) { request ->
                    request.addProperty(EMAIL_REQUIRED, false)
                    request.addProperty(EMAIL_SUPPLIED, false)
                    livestreamPayload?.let {
                        request.addProperties(it)
                    }
                }
            }
        }
    }

    /**
     * Events raised by video playback, mostly translating a player moment into the matching VAST
     * tracking URLs. Some playback events are declared inside VisitorEvent but still extend this
     * class.
     */
    sealed class PlaybackEvent : TrackingEvent() {

        /**
         * Fired repeatedly as playback advances. Only VAST progress offsets equal to the current
         * whole second produce requests.
         */
        data class OnPlaybackProgress(
            override val playable: Playable,
            override val playId: String?,
            val progress: Progress,
            val isMuted: Boolean,
        ) : PlaybackEvent() {

            override val isRepeatable: Boolean = true

            override fun initialize(vastModel: VastModel?) {
                // Converts the current position to the "HH:MM:SS" text that is compared against
                // each progress event's offset.
                val currentTimeMs = millisToTimePassed(progress.current)
                val progressEvents = vastModel?.progressEvents

                // Yields null when there is no model or it has no progress events. Otherwise it
                // yields a list that may be empty when no offset matches.
                val urls = if (vastModel == null || progressEvents == null) {
                    null
                } else {
                    // A plain string equality, so an offset only matches when its text is exactly
                    // the zero-padded form built below. Any milliseconds in the position are
                    // dropped, so 5,999 ms matches "00:00:05".
                    progressEvents
                        .filter { it.offset == currentTimeMs }
                        .map { it.url }
                }

                // Uses the "progress" label for these URLs.
                requests += CommonRequests.toRequests(urls, "progress")
            }

            // Formats milliseconds as HH:MM:SS
            private fun millisToTimePassed(millis: Long): String {
                // Splits the total into hours, the minutes left after whole hours, and the seconds
                // left after whole minutes and hours. For example, 3,723,500 ms gives hours 1,
                // minutes 62 - 60 = 2, and seconds 3723 - 120 - 3600 = 3, which prints "01:02:03".
                // Hours above 99 print with more digits.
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

        /**
         * Wraps one player quartile event and maps it to the matching VAST URL list.
         */
        data class OnPlaybackQuartile(
            override val playable: Playable,
            override val playId: String?,
            val event: PlayerEvent.OnProgress,
        ) : PlaybackEvent() {

            override val isRepeatable: Boolean = true

            /**
             * This `when` has no `else` branch, so it compiles only while these four subtypes
             * cover every subtype of `PlayerEvent.OnProgress`. Adding one there breaks the build
             * here. The last branch sends the VAST "complete" URLs when 90 percent of the video is
             * reached, not at the very end.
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

            /**
             * A null `vastModel` makes every branch pass a null list to `toRequests`.
             */
            override fun initialize(vastModel: VastModel?) {
                requests += getProperRequests(vastModel)
            }
        }
        /**
         * Fired when the user engages with an interactive video. It can send VAST impression and
         * creativeView URLs, and it also sends a named engagement event.
         */
        data class OnUserEngagedWithIntractableVideo(
            override val playable: Playable, override val playId: String?
        ) : PlaybackEvent() {
            override val isRepeatable: Boolean = true

            override fun initialize(vast: VastModel?) {
                // The VAST impression and creativeView URLs are only queued when the playable's
                // payload is `Streamable`. The named event below is queued in every case.
                if (playable.payload is Streamable) {
                    CommonRequests.toRequests(vast?.impressionUrls, "impression")
                        .run(requests::addAll)
                    CommonRequests.toRequests(vast?.creativeViewUrls, "creativeView")
                        .run(requests::addAll)
                }
                // Adds the layout the player started in and the layout it is in now, each under
                // its own key.
                CommonRequests.addRequest(this, EVENT_NAME) { request ->
                    request.apply {
                        // When `layoutStateName` returns null, that key is left out of the request
                        // instead of being sent empty. The same holds for the current layout
                        // below.
                        TrackingUtils.layoutStateName(playable.initialVideoPlayerLayoutState())?.let { playerLayoutStateName ->
                            addProperty(
                                "initial_player_layout",
                                playerLayoutStateName
                            )
                        }
                        TrackingUtils.layoutStateName(playable.currentVideoPlayerLayoutState())?.let { playerLayoutStateName ->
                            addProperty("player_layout", playerLayoutStateName)
                        }
                    }
                }
            }

            companion object {
                private const val EVENT_NAME = "engagement:interactable_engaged_view"
            }
        }

        /**
         * Sent once per playable. It is not repeatable, and it is the only event here that builds
         * a `BaseNabooEventRequest`.
         */
        data class OnVideoStartedPlaying(
            override val playable: Playable, override val playId: String?
        ) : PlaybackEvent() {
            override val isRepeatable: Boolean = false

            override fun initialize(vast: VastModel?) {
                // Queues the view request before the VAST "start" URLs, so in an ordered set the
                // view request comes first.
                requests.add(BaseNabooEventRequest(getEndPoint(playable.id)))
                CommonRequests.toRequests(vast?.startTrackingUrls, "start")
                    .run(requests::addAll)
            }

            companion object {
                private const val NAME = "video_started_playing"

                /**
                 * Builds the views path from the playable id. For example, id "v1" gives
                 * "/api/videos/v1/views".
                 */
                private fun getEndPoint(id: String) = "/api/videos/$id/views"
            }
        }

        /**
         * Queues the VAST "complete" URLs and then the named watch event, with layout properties
         * like the engagement event above.
         */
        data class PlaybackEnded(
            override val playable: Playable,
            override val playId: String?,
            val currentProgress: Long
        ) : PlaybackEvent() {

            override val isRepeatable: Boolean = true

            override fun initialize(vast: VastModel?) {
                CommonRequests.toRequests(vast?.completeUrls, "complete")
                    .run(requests::addAll)
                CommonRequests.addRequest(this, EVENT_NAME) { request ->
                    request.apply {
                        TrackingUtils.layoutStateName(playable.initialVideoPlayerLayoutState())?.let { playerLayoutStateName ->
                            addProperty(
                                "initial_player_layout",
                                playerLayoutStateName
                            )
                        }
                        TrackingUtils.layoutStateName(playable.currentVideoPlayerLayoutState())?.let { playerLayoutStateName ->
                            addProperty("player_layout", playerLayoutStateName)
                        }
                    }
                }
            }

            companion object {
                /**
                 * Same event name as OnVideoCompleted, so both classes report under one name with
                 * the same layout keys.
                 */
                private const val EVENT_NAME = "engagement:watch_video"
            }
        }

        /**
         * Tracks the running count of watched videos. It has no playable, so its `uniqueId` uses
         * this instance's random id.
         */
        data class OnWatchedVideoCounterChanged(
            val counter: Int
        ) : PlaybackEvent() {
            override val playId: String? = null
            override val playable: Playable? = null
            override val isRepeatable: Boolean = true

            override fun initialize(vast: VastModel?) {
                // Only milestone counters produce an event
                val eventType = when (counter) {
                    // Only counts of exactly 10, 20, 30 or 40 map to an event. For example, 15 or
                    // 50 falls to the `else` branch and queues nothing.
                    10 -> WATCHED_10_VIDEOS_EVENT_TYPE
                    20 -> WATCHED_20_VIDEOS_EVENT_TYPE
                    30 -> WATCHED_30_VIDEOS_EVENT_TYPE
                    40 -> WATCHED_40_VIDEOS_EVENT_TYPE
                    else -> null
                }
                // `eventType` is either null or one of the non-empty constants, so this check
                // passes exactly for the four milestone counts.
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

    /**
     * Tracking events generated as a response of SDK user interaction.
     */
    sealed class VisitorEvent : TrackingEvent() {

        /**
         * Holds the field names that visitor events share. It also gives VisitorEvent.Companion a
         * receiver, so extension functions can be declared on it from elsewhere.
         */
        companion object {
            /**
             * VideoClicked and ThumbnailImpression write this same key as a literal string.
             * Changing this constant alone does not change what those events send.
             */
            const val FIELD_VIDEO_POSTER_ID = "_video_poster_id"
        }

        /**
         * Fired when a call-to-action is clicked. It sends a named event and also the VAST
         * click-tracking and click-through URLs.
         */
        data class CtaClicked(
            override val playable: Playable?,
            override val playId: String?,
            val id: String,
            val actionUrl: String,
            val actionType: String,
            val trackUrl: String
        ) : VisitorEvent() {
            override val isRepeatable: Boolean = true

            /**
             * Compares the same six constructor fields a data class would. It must stay in step
             * with `hashCode`, so that equal events hash equally.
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

            /**
             * Uses the usual 31-multiplier fold over the fields in the same order as `equals`. A
             * null `playable` or `playId` hashes to 0 through Kotlin's nullable `hashCode`.
             */
            override fun hashCode(): Int {
                var result = playable.hashCode()
                result = 31 * result + playId.hashCode()
                result = 31 * result + id.hashCode()
                result = 31 * result + actionUrl.hashCode()
                result = 31 * result + actionType.hashCode()
                result = 31 * result + trackUrl.hashCode()

                return result
            }

            override fun initialize(vast: VastModel?) {
                // `this@CtaClicked` names this event explicitly, because inside the lambda's
                // `apply` block `this` is the request.
                CommonRequests.addRequest(this@CtaClicked, EVENT_NAME) { request ->
                    request.apply {
                        addProperty(FIELD_ACTION_TYPE, actionType)
                        addProperty(FIELD_ACTION_URL, actionUrl)
                        addProperty("_video_id", id)
                        // `video_play_id` is filled with the current time in milliseconds at
                        // initialize time. It is not taken from `playId`, so two initializations
                        // give different values.
                        addProperty("video_play_id", System.currentTimeMillis().toString())
                    }
                }

                (CommonRequests.toRequests(vast?.clickTrackingUrls, "click") +
                        CommonRequests.toRequests(vast?.clickThroughUrls, "click"))
                    .run(requests::addAll)
            }

            companion object {
                private const val EVENT_NAME = "engagement:click_cta"
                private const val FIELD_ACTION_TYPE = "action_type"
                private const val FIELD_ACTION_URL = "action_url"
            }
        }

        /**
         * CTA visited event that is triggered when CTA is viewed
         *
         * @property id As unique identifier for the CTA item
         * @property variant as CTA item type
         */
        data class CtaVisited(
            override val playable: Playable?,
            override val playId: String?,
            val id: String,
            val variant: String
        ): VisitorEvent() {

            override val isRepeatable: Boolean = true

            /**
             * Sends a CTA impression with the CTA id, its variant and a `video_play_id` taken from
             * the clock at initialize time. The VAST model is ignored.
             */
            override fun initialize(model: VastModel?) {
                CommonRequests.addRequest(this, EVENT_NAME) { request ->
                    request.addProperty("_video_id", id)
                    request.addProperty("variant", variant)
                    request.addProperty("video_play_id", System.currentTimeMillis().toString())
                }
            }

            companion object {
                private const val EVENT_NAME = "engagement:create_cta_impression"
            }
        }

        /**
         * Embed instance created.
         */
        object EmbedInstanceCreatedImpression : VisitorEvent() {
            /**
             * Being an `object`, this event has one instance, so every use shares one `requests`
             * set and one `uniqueId`.
             */
            private const val EVENT_NAME = "feed:create_embed_instance"

            override val playable: Playable? = null

            override val playId: String? = null

            override val isRepeatable: Boolean = true

            /**
             * Sends only the bare event name. It adds no properties and ignores the VAST model.
             */
            override fun initialize(model: VastModel?) {
                CommonRequests.addRequest(this, EVENT_NAME)
            }
        }

        /**
         * A feed creation event.
         */
        object FeedCreationImpression : VisitorEvent() {
            /**
             * A single shared instance, like the embed event above.
             */
            private const val EVENT_NAME = "feed:create_feed_impression"

            override val playable: Playable? = null

            override val playId: String? = null

            override val isRepeatable: Boolean = true

            override fun initialize(model: VastModel?) {
                CommonRequests.addRequest(this, EVENT_NAME)
            }
        }

        /**
         * Tracking events generated as a response of SDK user interaction with `livestream`s.
         */
        sealed class Livestream : VisitorEvent() {

            /**
             * Every livestream event is repeatable, and none of the subtypes override this.
             */
            override val isRepeatable: Boolean = true

            /**
             * A public mutable `var` that starts null. Callers can attach a playable after
             * construction, which also changes `uniqueId` from then on.
             */
            override var playable: Playable? = null

            /**
             * Clicked on a specific product that was highlighted in the `livestream`.
             * @property playId Unique play Identifier of the [playable].
             * @property livestreamPayload Minimum payload key value pairs for content variables.
             * @property businessStoreId As unique identifier for the store
             * @property currencyCode as cart currency type
             */
            data class ClickedHighlightedProduct internal constructor(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>,
                val businessStoreId: String,
                val currencyCode: String
            ) : Livestream() {

                /**
                 * `player_layout` is always sent as "fullscreen". The livestream map is added
                 * before the store id and currency code.
                 */
                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(this, EVENT_NAME) { request ->
                        request.addProperty("player_layout", "fullscreen")
                        request.addProperties(livestreamPayload)
                        request.addProperty(BUSINESS_STORE_ID, businessStoreId)
                        request.addProperty(CURRENCY_CODE, currencyCode)
                    }
                }

                companion object {
                    internal const val EVENT_NAME = "commerce:click_highlighted_product"
                    private const val BUSINESS_STORE_ID = "_business_store_id"
                    private const val CURRENCY_CODE = "currency_code"
                }
            }

            /**
             * Add the `livestream` session to an add-to-calendar integration.
             * @property playId Unique play Identifier of the [playable].
             * @property livestreamPayload Key value pairs added to the event properties.
             */
            data class CountDownAddToCalendar internal constructor(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>
            ) : Livestream() {

                /**
                 * Sends the fixed fullscreen layout plus the livestream key-value pairs.
                 */
                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(this, EVENT_NAME) { request ->
                        request.addProperty("player_layout", "fullscreen")
                        request.addProperties(livestreamPayload)
                    }
                }

                companion object {
                    internal const val EVENT_NAME = "livestream:countdown_add_to_calendar"
                }
            }

            /**
             * Countdown impression.
             * @property playId Unique play Identifier of the [playable].
             * @property livestreamPayload Key value pairs added to the event properties.
             */
            data class CountDownImpression internal constructor(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>
            ) : Livestream() {

                /**
                 * Same properties as the add-to-calendar event, under the countdown impression
                 * name.
                 */
                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(this, EVENT_NAME) { request ->
                        request.addProperty("player_layout", "fullscreen")
                        request.addProperties(livestreamPayload)
                    }
                }

                companion object {
                    internal const val EVENT_NAME = "livestream:countdown_impression"
                }
            }

            /**
             * A livestream completed to a given percentage and moment (progress event).
             * @property playId Unique play Identifier of the [playable].
             * @property pixelUrl Fully-formed progress pixel url to be tracked.
             */
            data class LivestreamProgress internal constructor(
                val pixelUrl: String,
                override val playId: String?
            ) : Livestream() {

                /**
                 * The local `requests` list shadows the inherited set, so the set has to be
                 * written through `this.requests`. The single pixel URL gets the "progress" label.
                 */
                override fun initialize(model: VastModel?) {
                    val requests = CommonRequests.toRequests(
                        listOf(pixelUrl),
                        "progress"
                    )
                    this.requests.addAll(requests)
                }
            }

            /**
             * Sends the fixed fullscreen layout and the livestream map under the
             * start-active-watch name.
             */
            data class StartActiveWatch(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>,
            ) : Livestream() {
                override fun initialize(vastModel: VastModel?) {
                    CommonRequests.addRequest(this, EVENT_NAME) { request ->
                        request.addProperty(
                            "player_layout",
                            "fullscreen"
                        )
                        request.addProperties(livestreamPayload)
                    }
                }

                companion object {
                    const val EVENT_NAME = "livestream:start_active_watch"
                }
            }

            /**
             * Same property layout as StartActiveWatch, sent as a heart click.
             */
            data class SendHeart(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>,
            ) : Livestream() {
                override fun initialize(vastModel: VastModel?) {
                    CommonRequests.addRequest(this, EVENT_NAME) { request ->
                        request.addProperty(
                            "player_layout",
                            "fullscreen"
                        )
                        request.addProperties(livestreamPayload)
                    }
                }

                companion object {
                    const val EVENT_NAME = "livestream:click_heart"
                }
            }

            /**
             * Same property layout as StartActiveWatch, sent as a chat message.
             */
            data class SendChat(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>,
            ) : Livestream() {
                override fun initialize(vastModel: VastModel?) {
                    CommonRequests.addRequest(this, EVENT_NAME) { request ->
                        request.addProperty(
                            "player_layout",
                            "fullscreen"
                        )
                        request.addProperties(livestreamPayload)
                    }
                }

                companion object {
                    const val EVENT_NAME = "livestream:send_chat"
                }
            }
        }

        /**
         * Here `isRepeatable` is a constructor parameter that defaults to false, so a caller may
         * make this event repeatable per instance.
         */
        data class OnVideoCreativeView(
            override val playable: Playable,
            override val playId: String?,
            override val isRepeatable: Boolean = false
        ) : PlaybackEvent() {
            override fun initialize(vastModel: VastModel?) {
                requests += CommonRequests.toRequests(vastModel?.creativeViewUrls, "creativeView")
            }
        }

        /**
         * Not repeatable, and it only queues the VAST fullscreen URLs.
         */
        data class OnVideoGoneFullscreen(
            override val playable: Playable,
            override val playId: String?
        ) : PlaybackEvent() {
            override val isRepeatable: Boolean
                get() = false

            override fun initialize(vastModel: VastModel?) {
                requests += CommonRequests.toRequests(vastModel?.fullscreenUrls, "fullscreen")
            }
        }

        /**
         * Extends VisitorEvent rather than PlaybackEvent. It queues the VAST "complete" URLs and
         * then the named watch event.
         */
        data class OnVideoCompleted(
            override val playable: Playable,
            override val playId: String?,
        ) : VisitorEvent() {
            override val isRepeatable: Boolean
                get() = true

            override fun initialize(vastModel: VastModel?) {
                requests += CommonRequests.toRequests(
                    vastModel?.completeUrls,
                    "complete"
                )

                // Builds the same layout properties as PlaybackEnded, each key skipped when its
                // layout name is null.
                CommonRequests.addRequest(this, EVENT_NAME) { request ->
                    TrackingUtils.layoutStateName(playable.initialVideoPlayerLayoutState())
                        ?.let { layoutName ->
                            request.addProperty("initial_player_layout", layoutName)
                        }
                    TrackingUtils.layoutStateName(playable.currentVideoPlayerLayoutState())
                        ?.let { layoutName -> request.addProperty("player_layout", layoutName) }
                }
            }

            companion object {
                private const val EVENT_NAME = "engagement:watch_video"
            }
        }

        /**
         * Both `playId` and `isRepeatable` have defaults, so the shortest form needs only the
         * playable. It only queues VAST impression URLs.
         */
        data class OnVideoImpression(
            override val playable: Playable,
            override val playId: String? = null,
            override val isRepeatable: Boolean = false
        ) : PlaybackEvent() {
            override fun initialize(vastModel: VastModel?) {
                requests += CommonRequests.toRequests(vastModel?.impressionUrls, "impression")
            }
        }

        /**
         * Interface marking that no-isolated defined tracking event should have associated Playable and optional Play ID.
         */
        sealed interface RelatedPlay {
            /**
             * Sealed, so it can only be implemented within this module and package.
             */
            val playable: Playable
            val playId: String?
        }

        /**
         * Represents a tracking events that are valid during the whole session.
         */
        object SessionCreated : VisitorEvent() {
            /**
             * Sessions have no playable, so the event's single instance uses one lazily made
             * random id for `uniqueId`.
             */
            override val playable: Playable? = null
            override val playId: String? = null
            override val isRepeatable: Boolean = true

            private const val EVENT_NAME = "session:session_create"

            /**
             * Sends only the bare session-create name.
             */
            override fun initialize(model: VastModel?) {
                CommonRequests.addRequest(this, EVENT_NAME)
            }
        }

        /**
         * Represents a tracking events that are valid during the whole session.
         */
        object SessionResumed : VisitorEvent() {
            /**
             * Single shared instance, like SessionCreated, sending the session-resume name.
             */
            override val playable: Playable? = null
            override val playId: String? = null
            override val isRepeatable: Boolean = true

            private const val EVENT_NAME = "session:session_resume"

            override fun initialize(model: VastModel?) {
                CommonRequests.addRequest(this, EVENT_NAME)
            }
        }

        /**
         * Represents a tracking events that are valid during the whole session.
         */
        object SessionPaused : VisitorEvent() {
            /**
             * Single shared instance, sending the session-pause name.
             */
            override val playable: Playable? = null
            override val playId: String? = null
            override val isRepeatable: Boolean = true

            private const val EVENT_NAME = "session:session_pause"

            override fun initialize(model: VastModel?) {
                CommonRequests.addRequest(this, EVENT_NAME)
            }
        }

        /**
         * One class for both directions. `isMuted` selects the mute or unmute URL list.
         */
        data class OnVideoMute(
            override val playable: Playable,
            override val playId: String?,
            private val isMuted: Boolean
        ) : VisitorEvent() {
            override val isRepeatable: Boolean = true

            override fun initialize(model: VastModel?) {
                requests.addAll(
                    getProperRequests(model)
                )
            }

            /**
             * True picks `muteUrls` with the "mute" label, and false picks `unmuteUrls` with
             * "unmute". A null model passes null to `toRequests` either way.
             */
            private fun getProperRequests(vastModel: VastModel?): List<TrackingRequest> {
                return if (isMuted) {
                    CommonRequests.toRequests(vastModel?.muteUrls, "mute")
                } else {
                    CommonRequests.toRequests(vastModel?.unmuteUrls, "unmute")
                }
            }
        }

        /**
         * Sends the video id and variant for a share click. `playId` is not a constructor
         * parameter.
         */
        data class ShareButtonClicked(
            override val playable: Playable?,
            val id: String,
            val variant: String,
        ) : VisitorEvent() {
            /**
             * The setter is private and nothing in this class assigns it, so `playId` stays null.
             */
            override var playId: String? = null
                private set
            override val isRepeatable: Boolean = true

            override fun initialize(model: VastModel?) {
                CommonRequests.addRequest(this, EVENT_NAME) { request ->
                    request.addProperty("variant", variant)
                    request.addProperty("_video_id", id)
                }
            }

            companion object {
                private const val EVENT_NAME = "engagement:click_share_video"
            }
        }

        data class VideoClicked(
            override val playable: Playable?,
            val id: String,
            val variant: String,
            val videoPosterId: String,
            val viewPortIds: JSONArray
        ) : VisitorEvent() {

            /**
             * Public and mutable, so a caller may set the play id after construction. It starts
             * null.
             */
            override var playId: String? = null
            override val isRepeatable: Boolean = true

            override fun initialize(vastModel: VastModel?) {
                CommonRequests.addRequest(this, EVENT_NAME) {
                    it.run {

                        addProperty("_video_id", id)
                        addProperty("variant", variant)
                        addProperty("_video_poster_id", videoPosterId)
                        // The viewport ids go in as the `JSONArray` itself, not as a string.
                        addProperty(FIELD_VIEWPORT_VIDEO_IDS, viewPortIds)
                    }
                }
            }

            companion object {
                private const val EVENT_NAME = "feed:click_video"
                private const val FIELD_VIEWPORT_VIDEO_IDS = "_viewport_video_ids"
            }
        }

        /**
         * Reports a batch of feed thumbnails in one event. It has no playable of its own.
         */
        data class ThumbnailImpression(
            val feedElements: List<FeedElement>
        ) : VisitorEvent() {

            override var playable: Playable? = null
            override var playId: String? = null
            override val isRepeatable: Boolean = true

            override fun initialize(vastModel: VastModel?) {
                // An empty list returns before `addRequest`, so no event is sent for an impression
                // with no thumbnails.
                if (feedElements.isEmpty()) {
                    return
                }

                // The array is built inside the lambda, so it reflects `feedElements` at the time
                // the request is built.
                CommonRequests.addRequest(this, ThumbnailImpression.EVENT_NAME) { pixelEventRequest ->
                    val propertyArray = extractVideoPropertyJsonArray()
                    pixelEventRequest.addProperty(
                        ThumbnailImpression.FIELD_VIDEOS,
                        propertyArray
                    )
                }
            }

            /**
             * Makes one object per feed element, in list order, each with `_video_id`, `variant`
             * and `_video_poster_id`. For example, two elements give an array of two objects.
             */
            private fun extractVideoPropertyJsonArray(): JSONArray {
                return JSONArray().also { jsonArray ->
                    feedElements.forEach {
                        JSONObject().also { jsonObject ->
                            jsonObject.put("_video_id", it.id)
                            jsonObject.put("variant", it.variant)
                            jsonObject.put("_video_poster_id", it.posterId)

                            jsonArray.put(jsonObject)
                        }
                    }
                }
            }

            companion object {
                private const val EVENT_NAME = "feed:create_thumbnail_impression"
                private const val FIELD_VIDEOS = "videos"
            }
        }

        /**
         * The private constructor means every Shopping event has to be declared inside this class.
         */
        sealed class Shopping private constructor() : VisitorEvent() {

            /**
             * All commerce events here are repeatable.
             */
            override val isRepeatable: Boolean = true

            /**
             * Nullable, because a product list impression may carry no single product.
             */
            abstract val productPayload: ProductPayload?

            /**
             * Represents a product payload
             */
            data class ProductPayload(
                val productId: String,
                val productName: String,
                val unitId: String,
                val unitUrl: String,
                val unitAmount: Double,
                val currencyCode: String,
                val quantity: String,
                val variantOptions: Map<String, String?>,
                val businessStoreId: String
            ) {

                // Flattens the product into event properties. `variantOptions` is wrapped in a
                // `JSONObject`, so it goes out as one nested object. `unitAmount` stays a Double,
                // and `quantity` stays a String.
                fun toMap(): Map<String, Any> = mapOf(
                    PRODUCT_ID to productId,
                    PRODUCT_NAME to productName,
                    UNIT_ID to unitId,
                    UNIT_URL to unitUrl,
                    UNIT_AMOUNT to unitAmount,
                    CURRENCY_CODE to currencyCode,
                    QUANTITY to quantity,
                    VARIANT_OPTIONS to JSONObject(variantOptions),
                    BUSINESS_STORE_ID to businessStoreId
                )

                companion object {
                    private const val PRODUCT_ID = "_product_id"
                    private const val PRODUCT_NAME = "product_name"
                    private const val UNIT_ID = "_unit_id"
                    private const val UNIT_URL = "unit_url"
                    private const val UNIT_AMOUNT = "unit_amount"
                    private const val CURRENCY_CODE = "currency_code"
                    private const val QUANTITY = "quantity"
                    private const val VARIANT_OPTIONS = "variant_options"
                    private const val BUSINESS_STORE_ID = "_business_store_id"
                }
            }

            /**
             * The internal constructor limits construction to this module. It records the click
             * with drawer state, unit URL and which CTA label was shown.
             */
            data class AddToCart internal constructor(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>,
                val drawerState: EventTrackingDrawerState,
                val unitUrl: String,
                val ctaLabel: CtaLabel
            ) : Shopping() {

                /**
                 * Writes the fixed fields first, then the product map, then the feed item map,
                 * using the drawer and unit URL keys from the Shopping companion.
                 */
                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(this, EVENT_NAME) { request ->
                        request.addProperty(UNIT_URL_KEY, unitUrl)
                        request.addProperty("player_layout", "fullscreen")
                        request.addProperty(DRAWER_STATE_KEY, drawerState.key)
                        request.addProperty(CTA_LABEL, ctaLabel.key)
                        request.addProperties(productPayload.toMap())
                        request.addProperties(feedItemPayload)
                    }
                }

                /**
                 * The `key` string is what gets sent under `cta_label`, not the constant name.
                 */
                enum class CtaLabel(val key: String) {
                    ADD_TO_CART("add_to_cart"),
                    SHOP_NOW("shop_now")
                }

                companion object {
                    const val EVENT_NAME = "commerce:click_add_to_cart"

                    private const val CTA_LABEL = "cta_label"
                }
            }

            /**
             * Records a click on a product list item with the product and feed item properties.
             */
            data class ClickProductListItem(
                override val playable: Playable?,
                override val playId: String?,

                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>
            ) : Shopping() {

                companion object {
                    const val EVENT_NAME = "commerce:click_product_list_item"

                    const val FIELD_IS_CUSTOM_PRODUCT_CARD = "is_custom_product_card"
                }

                /**
                 * The lambda casts its argument to `BasePixelEventRequest`, which throws
                 * `ClassCastException` if `addRequest` supplies any other request type.
                 */
                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(
                        this,
                        EVENT_NAME,
                        {
                            (it as BasePixelEventRequest).apply {
                                addProperty("player_layout", "fullscreen")
                                addProperties(productPayload.toMap())
                                addProperties(feedItemPayload)
                            }
                        },
                        2
                    )
                }
            }

            /**
             * Like the list-item click, but it also sends whether the card was a custom one.
             */
            data class ClickProductCard(
                override val playable: Playable?,
                override val playId: String?,

                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>,
                val isCustomProductCard: Boolean,
            ) : Shopping() {

                companion object {
                    const val EVENT_NAME = "commerce:click_product_card"

                    const val FIELD_IS_CUSTOM_PRODUCT_CARD = "is_custom_product_card"
                }

                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(
                        this,
                        EVENT_NAME,
                        {
                            (it as BasePixelEventRequest).apply {
                                // The custom-card flag is added after the product map and before
                                // the feed item map.
                                addProperty("player_layout", "fullscreen")
                                addProperties(productPayload.toMap())
                                addProperty(
                                    FIELD_IS_CUSTOM_PRODUCT_CARD,
                                    isCustomProductCard
                                )
                                addProperties(feedItemPayload)
                            }
                        },
                        2
                    )
                }
            }

            /**
             * Records a click through to a product details page, along with the drawer state.
             */
            data class ClickPdpLink(
                override val playable: Playable?,
                override val playId: String?,

                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>,
                val drawerState: EventTrackingDrawerState,
                val url: String?
            ) : Shopping() {

                companion object {

                    const val EVENT_NAME = "commerce:click_pdp_link"
                }

                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(
                        this,
                        EVENT_NAME,
                        {
                            (it as BasePixelEventRequest).apply {
                                addProperty("player_layout", "fullscreen")
                                // A null `url` is sent as an empty string, so `unit_url` is
                                // present on every request.
                                addProperty("unit_url", url ?: "")
                                addProperty("drawer_state", drawerState.key)
                                addProperties(productPayload.toMap())
                                addProperties(feedItemPayload)
                            }
                        },
                        2
                    )
                }
            }

            /**
             * Records a tap on the shopping bag. The feed item map may hold null values here.
             */
            data class ClickShoppingBag(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any?>
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:click_shopping_bag"
                }

                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(
                        this,
                        EVENT_NAME,
                        {
                            val request = it as BasePixelEventRequest
                            request.addProperty("player_layout", "fullscreen")
                            // Unlike most Shopping events, the feed item map is added before the
                            // product map.
                            request.addProperties(feedItemPayload)
                            request.addProperties(productPayload.toMap())
                        },
                        2
                    )
                }
            }

            /**
             * Same shape and order as ClickShoppingBag, under the shopping-cart name.
             */
            data class ClickShoppingCart(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any?>
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:click_shopping_cart"
                }

                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(
                        this,
                        EVENT_NAME,
                        {
                            val request = it as BasePixelEventRequest
                            request.addProperty("player_layout", "fullscreen")
                            request.addProperties(feedItemPayload)
                            request.addProperties(productPayload.toMap())
                        },
                        2
                    )
                }
            }

            /**
             * Reports the products of a list in one event. `productListPayload` holds one map per
             * product, and `productPayload` may be null.
             */
            data class CreateProductListItemImpression(
                override val playable: Playable?,
                override val playId: String?,
                val feedItemPayload: Map<String, Any?>,
                val productListPayload: List<Map<String, Any?>>,
                override val productPayload: ProductPayload?
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:product_list_item_impression"
                }
                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(
                        this,
                        EVENT_NAME,
                        {
                            val request = it as BasePixelEventRequest
                            request.addProperty("player_layout", "fullscreen")
                            // Merges the product list into the JSON already kept under event_properties, if any
                            val eventProps = if (request.properties.containsKey("event_properties")) {
                                // Assumes an existing `event_properties` value is a JSON string. A
                                // non-String value throws on the cast, and malformed JSON makes
                                // `JSONObject` throw.
                                JSONObject(request.properties["event_properties"] as String)
                            } else {
                                JSONObject()
                            }
                            // Wraps each product map as its own JSON object, keeping list order.
                            // For example, three maps give a three-element array.
                            val products = JSONArray().also { array ->
                                productListPayload
                                    .forEach { JSONObject(it).also(array::put) }
                            }
                            // Replaces any `products` key that was already in the stored JSON,
                            // while keeping its other keys. For example, {"a":1} becomes
                            // {"a":1,"products":[...]}.
                            eventProps.put("products", products)

                            // Written back as a string, so a later step that reads
                            // `event_properties` sees the merged JSON.
                            request.properties["event_properties"] = eventProps.toString()
                            // The feed item map is added after the merge, so it goes into the flat
                            // properties rather than into `event_properties`.
                            request.addProperties(feedItemPayload)
                        },
                        2
                    )
                }
            }

            /**
             * Product card impression sent under the create-product-card name. The product map is
             * added before the feed item map.
             */
            data class CreateProductCardImpression(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any?>
            ) : Shopping() {
                companion object {
                    const val EVENT_NAME = "commerce:create_product_card_impression"
                }

                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(
                        this,
                        EVENT_NAME,
                        {
                            val request = it as BasePixelEventRequest
                            request.addProperty("player_layout", "fullscreen")
                            request.addProperties(productPayload.toMap())
                            request.addProperties(feedItemPayload)
                        },
                        2
                    )
                }
            }

            /**
             * Impression of a product card, sent with the fullscreen layout, the product map and
             * the feed item map.
             */
            data class ProductCardImpression(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>
            ) : Shopping() {

                override fun initialize(model: VastModel?) {
                    // addRequest must hand this lambda a PixelTrackerPlayableRequestBuilder,
                    // because the cast throws ClassCastException for any other request type.
                    CommonRequests.addRequest(this, EVENT_NAME, { request: BasePixelEventRequest ->
                        val builder = request as PixelTrackerPlayableRequestBuilder
                        builder.addProperty("player_layout", "fullscreen")
                        builder.addProperties(productPayload.toMap())
                        builder.addProperties(feedItemPayload)
                    }, 2)
                }

                companion object {
                    /**
                     * This is the event name passed to addRequest. The three impression events
                     * build identical properties and differ only in this name.
                     */
                    const val EVENT_NAME = "commerce:product_card_impression"
                }
            }

            /**
             * Same properties as ProductCardImpression, under the highlighted-product name, with
             * the same cast on the request.
             */
            data class HighLightProductCardImpression(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>
            ) : Shopping() {

                override fun initialize(model: VastModel?) {
                    // The cast to `PixelTrackerPlayableRequestBuilder` throws `ClassCastException`
                    // if `addRequest` passes another `BasePixelEventRequest` subtype.
                    CommonRequests.addRequest(this, EVENT_NAME, { request: BasePixelEventRequest ->
                        val builder = request as PixelTrackerPlayableRequestBuilder
                        builder.addProperty("player_layout", "fullscreen")
                        builder.addProperties(productPayload.toMap())
                        builder.addProperties(feedItemPayload)
                    }, 2)
                }

                companion object {
                    const val EVENT_NAME = "commerce:highlighted_product_impression"
                }
            }

            /**
             * Same properties and cast as the other impressions, under the product-detail name.
             */
            data class ProductDetailsImpression(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>
            ) : Shopping() {

                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(this, EVENT_NAME, { request: BasePixelEventRequest ->
                        val builder = request as PixelTrackerPlayableRequestBuilder
                        builder.addProperty("player_layout", "fullscreen")
                        builder.addProperties(productPayload.toMap())
                        builder.addProperties(feedItemPayload)
                    }, 2)
                }

                companion object {
                    const val EVENT_NAME = "commerce:product_detail_impression"
                }
            }

            /**
             * Records closing the product summary, and adds the drawer state it was closed from.
             */
            data class DismissProductSummary(
                override val playable: Playable?,
                override val playId: String?,
                override val productPayload: ProductPayload,
                val feedItemPayload: Map<String, Any>,
                val drawerState: EventTrackingDrawerState
            ) : Shopping() {

                override fun initialize(model: VastModel?) {
                    CommonRequests.addRequest(this, EVENT_NAME, { request: BasePixelEventRequest ->
                        val builder = request as PixelTrackerPlayableRequestBuilder
                        builder.addProperty("player_layout", "fullscreen")
                        // Sends the enum's `key`, so FULL goes out as "full".
                        builder.addProperty("drawer_state", drawerState.key)
                        builder.addProperties(productPayload.toMap())
                        builder.addProperties(feedItemPayload)
                    }, 2)
                }

                companion object {
                    const val EVENT_NAME = "commerce:dismiss_product_summary"
                }
            }

            /**
             * Each key is the value sent under drawer_state. The key, not the constant name, is
             * what goes out, so renaming a constant leaves the reported value unchanged but
             * editing a key changes it.
             */
            enum class EventTrackingDrawerState(val key: String) {
                FULL("full"),
                PARTIAL("partial")
            }

            companion object {
                /**
                 * Shared by AddToCart. ClickPdpLink and DismissProductSummary write the same keys
                 * as literal strings.
                 */
                private const val DRAWER_STATE_KEY = "drawer_state"
                private const val UNIT_URL_KEY = "unit_url"
            }
        }

        /**
         * A purchase report with no playable. The order data is private, so it is only reachable
         * through `equals`, `toString` and the request this event builds.
         */
        data class TrackPurchaseEvent(
            private val orderId: String,
            private val value: Double?,
            private val currencyCode: String?,
            private val countryCode: String?,
            private val additionalInfo: Map<String, Any?>
        ) : VisitorEvent() {

            override var playable: Playable? = null
            override var playId: String? = null
            override val isRepeatable: Boolean = true

            override fun initialize(vastModel: VastModel?) {
                // The base `initialize` has an empty body, so this call queues nothing before the
                // purchase event.
                super.initialize(vastModel)

                CommonRequests.addRequest(this, EVENT_NAME) {
                    it.run {
                        addProperty(ORDER_ID, orderId)
                        // Null value, currency or country are sent as empty strings, so those keys
                        // are always present. `value` otherwise goes out as a Double.
                        addProperty(VALUE, value ?: "")
                        addProperty(CURRENCY, currencyCode ?: "")
                        addProperty(COUNTRY, countryCode ?: "")
                        // The additional info map is added last, after the four fixed fields.
                        addProperties(additionalInfo)
                    }
                }
            }

            companion object {
                private const val EVENT_NAME = "user:purchase"
                private const val ORDER_ID = "order_id"
                private const val VALUE = "value"
                private const val CURRENCY = "currency"
                private const val COUNTRY = "country"
            }
        }

        sealed class Commerce : VisitorEvent()

        sealed class Polls : VisitorEvent()
    }
}
