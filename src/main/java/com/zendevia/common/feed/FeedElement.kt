package com.zendevia.common.feed

import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.product.Product
import java.io.Serializable

/**
 * An item of a feed: a [Video], an ad shown between videos ([BetweenVideoAd]) or a livestream
 * ([Streamable]). [variant] is the feed's analytics variant and [feedResource] the feed the item
 * came from; [posterId] and [posterUrl] give the thumbnail.
 */
sealed interface FeedElement : Serializable {
    val id: String
    val variant: String
    val feedResource: FeedResource
    val shareUrl: String?
    val caption: String
    val posterId: String?
    val posterUrl: String?
    val logo: String?
    val products: List<Product>
}

/**
 * A livestream, public ([Livestream]) or in a showroom ([ShowroomLivestream]). [startedAtStr] is
 * the UTC start time as the server sends it, null before the stream starts.
 */
sealed interface Streamable : FeedElement {
    val playbackUrl: String?
    val providerInfo: LivestreamProviderInfo
    val startedAtStr: String?
    val status: LivestreamStatus
}
