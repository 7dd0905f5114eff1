package com.zendevia.channelconn

import android.net.Uri

/**
 * The Phoenix endpoint for this device: [baseUrl] (e.g. wss://host/socket/websocket) with the
 * device id as the `device_id` query parameter.
 */
fun createWebSocketUrl(baseUrl: String, deviceId: String): String =
    Uri.parse(baseUrl).buildUpon().appendQueryParameter("device_id", deviceId).build().toString()

/**
 * The channel topic of a livestream: `live_stream:<id>` for the full channel of the livestream
 * page, `live_stream_light:<id>` for the status-only channel of a feed element.
 */
fun createChannelName(feedElementId: String, isLightClient: Boolean): String =
    (if (isLightClient) "live_stream_light:" else "live_stream:") + feedElementId
