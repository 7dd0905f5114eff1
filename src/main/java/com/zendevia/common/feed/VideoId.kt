package com.zendevia.common.feed

/**
 * The id of the video an element plays: the showroom's video for a [ShowroomLivestream], the
 * element's own id otherwise.
 */
val FeedElement.videoId: String
    get() = when (this) {
        is ShowroomLivestream -> videoId
        is Video, is BetweenVideoAd, is Livestream -> id
    }
