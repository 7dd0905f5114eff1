/*
 * Describes one video to play and the feed element it came from. Equality and copy use only
 * constructor properties, so the layout-state suppliers are ignored.
 */
package com.zendevia.player.common

import com.zendevia.common.feed.FeedElement
import com.zendevia.player.player.layout.VideoPlayerLayoutState
import java.io.Serializable
import java.util.concurrent.TimeUnit

data class Playable(
    val id: String,
    val duration: Double,
    val variant: String,
    val uri: String,
    val title: String = "",
    val triggers: List<PlayableTrigger> = emptyList(),
    val subtitles: List<Subtitle> = emptyList(),
    val clip: Clip = Clip.emptyClip(),
    val adTagUri: String = "",
    val isAd: Boolean = false,
    val engagementUrl: String,
    val hashtags: List<String>,
    val height: Int?,
    val width: Int?,
    val autoplay: Boolean = false,
    val playTriggerType: PlayTriggerType = PlayTriggerType.SWIPE_PLAY,
    val payload: FeedElement,
) : Serializable {
    /**
     * The fraction of a second is dropped before conversion, so 12.9 s becomes 12000 ms.
     */
    val durationInMillis: Long = TimeUnit.SECONDS.toMillis(duration.toLong())
    /**
     * Matches the substring anywhere in the URI, including a query string.
     */
    fun isHls(): Boolean {
        return uri.contains(HTTP_LIVE_STREAMING)
    }

    /**
     * Held as suppliers, so layout state is read at call time.
     */
    var currentVideoPlayerLayoutState: () -> VideoPlayerLayoutState = { VideoPlayerLayoutState.DEFAULT }
    var initialVideoPlayerLayoutState: () -> VideoPlayerLayoutState = { VideoPlayerLayoutState.DEFAULT }

    companion object {
        private const val HTTP_LIVE_STREAMING = "m3u8"
        const val serialVersionUID = 1L
    }
}
