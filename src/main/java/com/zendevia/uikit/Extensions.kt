/*
 * Converts feed elements into Playable objects for the player. FeedElement.toPlayable dispatches
 * on the concrete type to one mapper per type. Each mapper copies the shared fields, stores the
 * source element as payload and maps its subtitles through VideoSubtitle.toSubtitle. Only the
 * Video branch receives the caller's contentId, and only BetweenVideoAd produces a Playable with
 * isAd set to true.
 */
package com.zendevia.uikit

import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.feed.Video
import com.zendevia.common.video.VideoSubtitle
import com.zendevia.player.common.Playable
import com.zendevia.player.common.Subtitle

/**
 * With no replay the URL is empty; a null duration gives duration 0.0. Hashtags, size and engagement
 * URL are left empty or zero.
 */
fun Livestream.toPlayable(): Playable {
    return Playable(
        id = id,
        variant = variant,
        uri = replay?.replayUrl ?: "",
        title = caption,
        duration = duration ?: 0.0,
        hashtags = emptyList(),
        subtitles = videoSubtitles.map(VideoSubtitle::toSubtitle),
        isAd = false,
        engagementUrl = "",
        height = 0,
        width = 0,
        payload = this
    )
}

/**
 * The when has no else branch, so it compiles only while these four cases cover every FeedElement
 * type. Example: a Video with id v1 and contentId c9 becomes a Playable with id c9, while with the
 * default empty contentId it keeps v1. A BetweenVideoAd is always mapped with the empty default,
 * so its own id is used.
 */
fun FeedElement.toPlayable(contentId: String = ""): Playable {
    return when (this) {
        is BetweenVideoAd -> toPlayable()
        is Livestream -> toPlayable()
        is ShowroomLivestream -> toPlayable()
        is Video -> toPlayable(contentId)
    }
}

/**
 * Unlike Livestream, duration is always 0.0 here, whatever the duration.
 */
fun ShowroomLivestream.toPlayable(): Playable {
    return Playable(
        id = id,
        variant = variant,
        uri = replay?.replayUrl ?: "",
        title = caption,
        duration = 0.0,
        hashtags = emptyList(),
        subtitles = videoSubtitles.map(VideoSubtitle::toSubtitle),
        isAd = false,
        engagementUrl = "",
        height = 0,
        width = 0,
        payload = this
    )
}

/**
 * A missing playback URL becomes an empty uri and a missing duration becomes 0.0. Hashtags,
 * height, width and the engagement URL are copied from the video.
 */
private fun Video.toPlayable(contentId: String = ""): Playable {
    return Playable(
        id = contentId.ifEmpty { id },
        variant = variant,
        uri = playbackUrl ?: "",
        title = caption,
        duration = duration ?: 0.0,
        hashtags = hashtags,
        subtitles = videoSubtitles.map(VideoSubtitle::toSubtitle),
        height = height,
        width = width,
        engagementUrl = engagementUrl,
        isAd = false,
        payload = this
    )
}

/**
 * Follows the Video mapping, except that isAd is set to true.
 */
private fun BetweenVideoAd.toPlayable(contentId: String = ""): Playable {
    return Playable(
        id = contentId.ifEmpty { id },
        variant = variant,
        uri = playbackUrl ?: "",
        title = caption,
        duration = duration ?: 0.0,
        height = height,
        width = width,
        hashtags = hashtags,
        engagementUrl = engagementUrl,
        isAd = true,
        payload = this
    )
}

private fun VideoSubtitle.toSubtitle(): Subtitle {
    return Subtitle(
        key = key,
        locale = locale,
        url = url
    )
}
