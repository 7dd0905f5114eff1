package com.zendevia.datatracking

import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.datatracking.internal.common.CommonRequests
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.datatracking.internal.utility.TrackingUtils.layoutStateName
import com.zendevia.player.common.Playable

/**
 * Sealed, so a `when` over tracking events must cover every subtype, and a new event fails to
 * compile until each `when` handles it.
 */
sealed class TrackingEvent {

    /**
     * Nullable, so an event can be built before a play id exists.
     */
    abstract val playId: String?

    sealed class VisitorEvent : TrackingEvent() {

        sealed class Livestream : VisitorEvent() {

            data class StartActiveWatch(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>,
            ) : Livestream() {
                override fun initialize(vastModel: VastModel?) {
                    // The fixed "fullscreen" layout is added before the caller's payload. The
                    // three livestream events differ only in EVENT_NAME.
                    CommonRequests.addRequest(
                        trackingEvent = this,
                        eventName = EVENT_NAME,
                        propertiesProvider = {
                            this as BasePixelEventRequest
                            addProperty(
                                "player_layout",
                                "fullscreen"
                            )
                            addProperties(livestreamPayload)
                        }
                    )
                }

                companion object {
                    const val EVENT_NAME = "livestream:start_active_watch"
                }
            }

            data class SendHeart(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>,
            ) : Livestream() {
                override fun initialize(vastModel: VastModel?) {
                    CommonRequests.addRequest(
                        trackingEvent = this,
                        eventName = EVENT_NAME,
                        propertiesProvider = {
                            this as BasePixelEventRequest
                            addProperty(
                                "player_layout",
                                "fullscreen"
                            )
                            addProperties(livestreamPayload)
                        }
                    )
                }

                companion object {
                    const val EVENT_NAME = "livestream:click_heart"
                }
            }

            data class SendChat(
                override val playId: String?,
                val livestreamPayload: Map<String, Any>,
            ) : Livestream() {
                override fun initialize(vastModel: VastModel?) {
                    CommonRequests.addRequest(
                        trackingEvent = this,
                        eventName = EVENT_NAME,
                        propertiesProvider = {
                            this as BasePixelEventRequest
                            addProperty(
                                "player_layout",
                                "fullscreen"
                            )
                            addProperties(livestreamPayload)
                        }
                    )
                }

                companion object {
                    const val EVENT_NAME = "livestream:send_chat"
                }
            }
        }

        data class OnVideoCreativeView(
            override val playable: Playable,
            override val playId: String?,
            override val isRepeatable: Boolean = false
        ) : PlaybackEvent() {
            override fun initialize(vastModel: VastModel?) {
                requests += CommonRequests.toRequests(vastModel?.creativeViewUrls, "creativeView")
            }
        }

        data class OnVideoGoneFullscreen(
            override val playable: Playable,
            override val playId: String?
        ) : PlaybackEvent() {
            /**
             * Fixed to false and not a constructor parameter, so callers cannot make this event
             * repeatable.
             */
            override val isRepeatable: Boolean
                get() = false

            override fun initialize(vastModel: VastModel?) {
                requests += CommonRequests.toRequests(vastModel?.fullscreenUrls, "fullscreen")
            }
        }

        data class OnVideoCompleted(
            override val playable: Playable,
            override val playId: String?,
        ) : VisitorEvent() {
            /**
             * Fixed to true, unlike the sibling events where isRepeatable is false by default or
             * always.
             */
            override val isRepeatable: Boolean
                get() = true

            /**
             * Adds two kinds of requests: the VAST "complete" URLs and a pixel event named
             * EVENT_NAME.
             */
            override fun initialize(vastModel: VastModel?) {
                // With no vastModel, toRequests receives null for the URL list.
                requests += CommonRequests.toRequests(
                    vastModel?.completeUrls,
                    "complete"
                )

                // Each layout property is added only when layoutStateName() returns non-null.
                // Otherwise that key is left out of the request.
                CommonRequests.addRequest(
                    trackingEvent = this,
                    eventName = EVENT_NAME,
                    propertiesProvider = {
                        playable.initialVideoPlayerLayoutState()
                            .layoutStateName()
                            ?.let { layoutName ->
                                (this as BasePixelEventRequest).addProperty("initial_player_layout", layoutName)
                            }
                        playable.currentVideoPlayerLayoutState()
                            .layoutStateName()
                            ?.let { layoutName -> (this as BasePixelEventRequest).addProperty("player_layout", layoutName) }
                    }
                )
            }

            companion object {
                /**
                 * Private, unlike the public livestream EVENT_NAME constants, so it cannot be
                 * referenced outside this class.
                 */
                private const val EVENT_NAME = "engagement:watch_video"
            }
        }

        data class OnVideoImpression(
            override val playable: Playable,
            override val playId: String? = null,
            override val isRepeatable: Boolean = false
        ) : PlaybackEvent() {
            override fun initialize(vastModel: VastModel?) {
                requests += CommonRequests.toRequests(vastModel?.impressionUrls, "impression")
            }
        }

        companion object
    }
}
