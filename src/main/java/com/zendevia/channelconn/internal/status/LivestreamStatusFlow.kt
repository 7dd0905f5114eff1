/*
 * Converts incoming channel messages into livestream status events for a downstream collector, one
 * message at a time, with no state kept between messages. A message is handled only if its event
 * name is in StatusDataSource.SUPPORTED_EVENTS. It is then matched by name, its payload is read,
 * and at most one event is emitted. Provider info comes from StatusDataSource.parseProviderInfo,
 * while replay details are read straight from nested payload maps.
 */
package com.zendevia.channelconn.internal.status

import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.status.LivestreamStatusEvent
import kotlinx.coroutines.flow.FlowCollector

internal class LivestreamStatusFlow(
    private val downstream: FlowCollector<LivestreamStatusEvent?>,
    private val parser: StatusDataSource
) : FlowCollector<ChannelMessage> {
    override suspend fun emit(value: ChannelMessage) {
        // Messages outside the supported set are dropped, and a supported name with no branch
        // below also emits nothing.
        if (StatusDataSource.SUPPORTED_EVENTS.contains(value.event)) {
            when (value.event) {
                "start_live_stream" -> {
                    downstream.emit(
                        LivestreamStatusEvent.Activated(
                            livestreamInfo = StatusDataSource.parseProviderInfo(value)
                        )
                    )
                }
                "phx_reply" -> {
                   // An error reply ends the stream without reading any replay details, whatever
                   // the payload holds.
                   if(value.status == "error"){
                       downstream.emit(
                           LivestreamStatusEvent.CompleteLivestream()
                       )
                   } else {
                       // Parsed once, before the status is checked, and shared by the active and
                       // paused cases.
                       val livestreamInfo = StatusDataSource.parseProviderInfo(value)
                       // A missing, non-string or unknown status gives null, so the safe call
                       // below emits nothing; this class never passes null to downstream, even
                       // though its type allows it.
                       when (value.payload["status"] as? String) {
                           "active" -> {
                               LivestreamStatusEvent.Activated(
                                   livestreamInfo = livestreamInfo
                               )
                           }
                           "paused" -> {
                               LivestreamStatusEvent.Paused(livestreamInfo = livestreamInfo)
                           }
                           "idle" -> LivestreamStatusEvent.Idle
                           else -> null
                       }?.let { downstream.emit(it) }
                   }
                }
                "pause_live_stream" -> {
                    downstream.emit(
                        LivestreamStatusEvent.Paused(
                        livestreamInfo = StatusDataSource.parseProviderInfo(value)
                        )
                    )
                }
                "resume_live_stream" -> {
                    downstream.emit(
                        LivestreamStatusEvent.Resume
                    )
                }
                "update_live_stream" ->{
                    // Unlike completion, this branch needs live_stream_detail and its replay entry
                    // to be maps; a missing value or another type makes the cast throw.
                    val live_stream_detail =value.payload["live_stream_detail"] as Map<*,*>
                    val replay = live_stream_detail["replay"] as Map<*, *>
                    // skips_to is accepted only as a Double and truncated, so 90.0 gives 90 and
                    // 12.7 gives 12; any other type, or a url that is not a String, becomes null.
                    downstream.emit(
                        LivestreamStatusEvent.UpdateLivestream(
                            replayUrl = replay["url"] as? String,
                            replaySkipsTo = (replay["skips_to"] as? Double)?.toInt()
                        )
                    )
                }
                "complete_live_stream" -> {
                    // A missing or non-map live_stream_detail or replay completes without replay
                    // data.
                    val live_stream_detail =value.payload["live_stream_detail"] as? Map<*,*>
                    val replay = live_stream_detail?.get("replay") as? Map<*, *>

                    // Uses the same conversion as the update branch, so skips_to 45.0 is sent as
                    // 45, and a missing replay map leaves both fields null.
                    downstream.emit(LivestreamStatusEvent.CompleteLivestream(
                        replayUrl = replay?.get("url") as? String,
                        replaySkipsTo = (replay?.get("skips_to") as? Double)?.toInt()))
                }
            }
        }
    }

}
