/*
 * Reads the feed source attributes of a FwVideoFeedView into a BaseOption that holds one
 * FeedResource. An integer index picks the resource kind, and then only the id attributes that
 * kind needs are read; an unknown index or a blank required id throws IllegalStateException.
 */
package com.zendevia.videofeed.options

import android.content.res.TypedArray
import com.zendevia.common.feed.FeedResource
import com.zendevia.videofeed.R
import com.zendevia.viewoptions.BaseOption

internal object BaseOptionAttributesMapper {

    private const val DEFAULT_FEED_RESOURCE_INDEX = 0

    internal fun from(typedArray: TypedArray): BaseOption {
        val feedResource = getFeedResource(typedArray)
        return BaseOption.Builder()
            .feedResource(feedResource)
            .build()
    }

    /**
     * Index 0 is also used when the attribute is unset, and it needs no ids. Index 2 reads the
     * channel id and then the playlist id, so it throws if the playlist id is blank even when the
     * channel id is valid.
     */
    private fun getFeedResource(typedArray: TypedArray): FeedResource =
        when (typedArray.getInt(R.styleable.FwVideoFeedView_fw_feedResource, DEFAULT_FEED_RESOURCE_INDEX)) {
            0 -> FeedResource.Discovery
            1 -> FeedResource.Channel(getChannelId(typedArray))
            2 -> FeedResource.Playlist(
                getChannelId(typedArray),
                getPlaylistId(typedArray)
            )
            3 -> FeedResource.SingleContent(getElementId(typedArray))
            else -> throw IllegalStateException("Illegal feed resource")
        }


    /**
     * A missing attribute gives null, which orEmpty turns into an empty string, so missing, empty
     * and whitespace-only ids all fail the same check.
     */
    private fun getChannelId(typedArray: TypedArray): String =
        typedArray.getString(R.styleable.FwVideoFeedView_fw_channelId).orEmpty().also {
            if (it.isBlank()) {
                throw IllegalStateException("Illegal Channel ID")
            }
        }

    private fun getPlaylistId(typedArray: TypedArray): String =
        typedArray.getString(R.styleable.FwVideoFeedView_fw_playlistId).orEmpty()
            .also {
                if (it.isBlank()) {
                    throw IllegalStateException("Illegal Playlist ID")
                }
            }

    private fun getElementId(typedArray: TypedArray): String =
        typedArray.getString(R.styleable.FwVideoFeedView_fw_contentId).orEmpty().also {
            if (it.isBlank()) {
                throw IllegalStateException("Illegal Element ID")
            }
        }


}
