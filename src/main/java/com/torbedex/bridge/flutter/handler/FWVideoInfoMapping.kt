package com.torbedex.bridge.flutter.handler

import com.zendevia.analyticsevents.VideoInfo
import com.torbedex.bridge.models.FWLiveStreamEventDetailsModel
import com.torbedex.bridge.models.FWVideoPlaybackDetails

/** The video an SDK event concerns, as the events to Dart carry it; the feed is the embed's id. */
internal fun VideoInfo.toPlaybackDetails() =
    FWVideoPlaybackDetails(videoId = id, badge = badge, hasCTA = hasCta, feedId = embedInstanceId)

internal fun VideoInfo.toLiveStreamDetails() = FWLiveStreamEventDetailsModel(id = id, feedId = embedInstanceId)
