/*
 * Converts one remote feed video into the domain Video: it picks a playback URL and a poster, maps
 * products through productMapper, and builds the call to action, interactions and subtitles
 * inline. The caller's feed resource, source id and badge are passed straight into the result.
 */
package com.zendevia.feed.internal.remote.mapper

import com.zendevia.common.Interaction
import com.zendevia.common.cta.CallToAction
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.pickPoster
import com.zendevia.common.video.Badge
import com.zendevia.common.video.VideoPoster
import com.zendevia.common.video.VideoSubtitle
import com.zendevia.feed.internal.remote.model.InteractionRemoteModel
import com.zendevia.feed.internal.remote.model.VideoRemoteModel

internal class VideoMapper(
    val videoPosterMapper: VideoPosterMapper,
    val productMapper: ProductMapper,
    val callToActionMapper: CallToActionMapper,
    val interactionMapper: FeedMapperContext,
    val subtitleMapper: SubtitleMapper
) {

    fun toVideo(
        remoteModel: VideoRemoteModel,
        feedResource: FeedResource,
        sourceId: String,
        sourceFeedBadge: Badge?
    ): Video {
        // Prefers the HEVC file, falls back to the last H.264 file
        val playbackUrl = run {
            // Holds the most recent h264 URL seen; an h264 entry whose fileUrl is null resets it
            // to null.
            var playbackUrl: String? = null
            remoteModel.videoFiles.forEach {
                // The first hevc entry ends the scan and its URL wins; if that URL is null, only
                // h264 files listed before it count, so [h264 a, hevc null, h264 b] gives a.
                when (it.format) {
                    "hevc" -> return@run it.fileUrl ?: playbackUrl
                    "h264" -> playbackUrl = it.fileUrl
                }
            }
            playbackUrl
        }
        // Exact, case-sensitive match, so any other videoType is treated as not frameless.
        val isFrameless = remoteModel.videoType == "frameless"
        val caption = remoteModel.caption
        // pickPoster chooses one poster from the list, given the thumbnail URL; only that poster's
        // id and url reach the Video.
        val poster = remoteModel.videoPosters.map {
            VideoPoster(it.id, it.format, it.url)
        }.pickPoster(remoteModel.thumbnailUrl)
        val products = remoteModel.products.map {
            productMapper.toProduct(it)
        }
        val callToAction = remoteModel.callToAction?.let {
            CallToAction(it.type, it.typeTranslation, it.trackUrl, it.url)
        }
        // Unknown interactions are logged through interactionMapper's logger and dropped by
        // mapNotNull, so only polls and questions remain, in their original order.
        val interactions = remoteModel.interactions.mapNotNull {
            when (it) {
                is InteractionRemoteModel.Poll -> Interaction.Poll(
                    it.id,
                    it.prompt,
                    it.options.map { option -> Interaction.Poll.PollOption(option.text) }
                )
                is InteractionRemoteModel.Question -> Interaction.Question(it.id, it.prompt, it.collectEmail)
                InteractionRemoteModel.Unknown -> {
                    interactionMapper.logger.e("Unknown interaction type")
                    null
                }
            }
        }
        val subtitles = remoteModel.subtitles.map {
            VideoSubtitle(it.key, it.locale, it.url)
        }

        // Arguments are positional, so their order must match the Video constructor; a null
        // caption becomes an empty string.
        return Video(
            remoteModel.id,
            sourceId,
            feedResource,
            remoteModel.share.shareLink,
            caption ?: "",
            isFrameless,
            poster.id,
            poster.url,
            playbackUrl,
            remoteModel.width,
            remoteModel.height,
            remoteModel.logo,
            products,
            callToAction,
            remoteModel.duration,
            sourceFeedBadge,
            remoteModel.engagementUrl,
            remoteModel.hashtags,
            interactions,
            subtitles
        )
    }
}
