/*
 * Converts one remote feed node into the app's FeedElement by checking its runtime type. Plain
 * videos go to the video mapper, with an ad badge when the remote badge calls for one. Regular and
 * showroom livestreams are assembled field by field here, using helper mappers read from the
 * injected FeedMappers and ShowroomMapper objects. Both livestream paths translate the remote
 * status before doing any other work and can stop early with null, so callers must accept a null
 * result. A node that is none of the three remote model types throws NoWhenBranchMatchedException.
 */
package com.zendevia.feed.internal.remote.mapper;

import com.zendevia.common.CommonExtensionsKt;
import com.zendevia.common.feed.FeedElement;
import com.zendevia.common.feed.FeedResource;
import com.zendevia.common.feed.Livestream;
import com.zendevia.common.feed.ShowroomLivestream;
import com.zendevia.common.feed.Video;
import com.zendevia.common.livestream.LivestreamKeyMoment;
import com.zendevia.common.livestream.LivestreamProviderInfo;
import com.zendevia.common.livestream.LivestreamReplay;
import com.zendevia.common.livestream.LivestreamStatus;
import com.zendevia.common.product.Product;
import com.zendevia.common.video.Badge;
import com.zendevia.common.video.VideoPoster;
import com.zendevia.common.video.VideoSubtitle;
import com.zendevia.feed.internal.remote.model.BadgeRemoteModel;
import com.zendevia.feed.internal.remote.model.KeyMomentRemoteModel;
import com.zendevia.feed.internal.remote.model.LivestreamRemoteModel;
import com.zendevia.feed.internal.remote.model.LivestreamReplayRemoteModel;
import com.zendevia.feed.internal.remote.model.LivestreamStatusRemoteModel;
import com.zendevia.feed.internal.remote.model.NodeRemoteModel;
import com.zendevia.feed.internal.remote.model.ProductRemoteModel;
import com.zendevia.feed.internal.remote.model.ShowroomLivestreamRemoteModel;
import com.zendevia.feed.internal.remote.model.SubtitleRemoteModel;
import com.zendevia.feed.internal.remote.model.VideoPosterRemoteModel;
import com.zendevia.feed.internal.remote.model.VideoRemoteModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class FeedElementMapper {

    /**
     * Used only for standalone video nodes. Livestream trailers are converted through
     * livestreamMapper's own videoMapper, so replacing this one does not change how trailers are
     * mapped.
     */
    public final VideoMapper videoMapper;

    /**
     * Supplies the product, provider-info, video and key-moment mappers that the regular
     * livestream branch reads.
     */
    public final FeedMappers livestreamMapper;
    /**
     * Supplies the product, provider-info and key-moment mappers that the showroom livestream
     * branch reads.
     */
    public final ShowroomMapper showroomMapper;

    public FeedElementMapper(VideoMapper videoMapper, FeedMappers livestreamMapper, ShowroomMapper showroomMapper) {
        this.videoMapper = videoMapper;
        this.livestreamMapper = livestreamMapper;
        this.showroomMapper = showroomMapper;
    }

    /**
     * Returns a Video, Livestream or ShowroomLivestream. The resource and analyticsClientId are
     * passed unchanged into every element built, including a livestream's trailer video. A null
     * node fails every instanceof check, so it ends in the final throw rather than a
     * NullPointerException.
     */
    public final FeedElement toFeedElement(NodeRemoteModel node, FeedResource resource, String analyticsClientId) {
        if (node instanceof VideoRemoteModel) {
            VideoRemoteModel videoRemoteModel = (VideoRemoteModel) node;
            BadgeRemoteModel badge = videoRemoteModel.getBadge();
            // A null badge takes the -1 case, and the badge's ordinal plus one (AD, FEATURED,
            // SPONSORED) is the case number. Case 1 tags the video with Badge.AD, cases 2 and 3
            // map it without a badge, and any other number throws.
            switch (badge == null ? -1 : badge.ordinal() + 1) {
                case -1:
                case 2:
                case 3:
                    return this.videoMapper.toVideo(videoRemoteModel, resource, analyticsClientId, null);
                case 1:
                    return this.videoMapper.toVideo(videoRemoteModel, resource, analyticsClientId, Badge.AD);
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        if (node instanceof LivestreamRemoteModel) {
            FeedMappers livestreamMapper = this.livestreamMapper;
            LivestreamRemoteModel livestreamRemoteModel = (LivestreamRemoteModel) node;
            LivestreamStatusRemoteModel status = livestreamRemoteModel.getStatus();
            LivestreamStatus livestreamStatus;
            // Switching on a null status throws NullPointerException, so every livestream node
            // must carry a status. The default branch is reached only by a
            // LivestreamStatusRemoteModel constant that is not listed here.
            switch (status) {
                case ACTIVE:
                    livestreamStatus = LivestreamStatus.ACTIVE;
                    break;
                case COMPLETED:
                    livestreamStatus = LivestreamStatus.COMPLETED;
                    break;
                case EXPIRED:
                    livestreamStatus = null;
                    break;
                case IDLE:
                    livestreamStatus = LivestreamStatus.IDLE;
                    break;
                case PAUSED:
                    livestreamStatus = LivestreamStatus.PAUSED;
                    break;
                case REPLAY:
                    livestreamStatus = LivestreamStatus.REPLAY;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // Expired livestreams are not mapped to a feed element
            if (livestreamStatus == null) {
                return null;
            }
            List<ProductRemoteModel> productRemoteList = livestreamRemoteModel.getProducts();
            ProductMapper productMapper = livestreamMapper.productMapper;
            // collectionSizeOrDefault only sizes the ArrayList, using the list's size as the
            // capacity hint. It never limits how many products are added.
            ArrayList<Product> products = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(productRemoteList, 10));
            for (ProductRemoteModel productRemoteModel : productRemoteList) {
                products.add(productMapper.toProduct(productRemoteModel));
            }
            LivestreamProviderInfo providerInfo = livestreamMapper.providerInfoMapper.mapProviderInfo(livestreamRemoteModel.getProviderInfo());
            LivestreamReplayRemoteModel replay = livestreamRemoteModel.getReplay();
            LivestreamReplay playerReplay;
            // Without a replay block the livestream gets a null replay. With one, the int cast
            // truncates a fractional skip offset toward zero, so 12.9 becomes 12 and -0.5 becomes
            // 0, while a null skipsTo stays null.
            if (replay != null) {
                Double skipsTo = replay.getSkipsTo();
                Integer skipsToSeconds = skipsTo != null ? Integer.valueOf((int) skipsTo.doubleValue()) : null;
                playerReplay = new LivestreamReplay(replay.getReplayUrl(), skipsToSeconds);
            } else {
                playerReplay = null;
            }
            // The trailer must be mapped before the Livestream is built, because the livestream
            // takes its height, width, frameless flag, poster id and poster URL from it. The
            // trailer is always mapped without a badge.
            Video trailer = livestreamMapper.videoMapper.toVideo(livestreamRemoteModel.getTrailer(), resource, analyticsClientId, null);
            List<SubtitleRemoteModel> subtitleRemoteList = livestreamRemoteModel.getSubtitles();
            ArrayList<VideoSubtitle> subtitles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(subtitleRemoteList, 10));
            // Subtitles are copied one to one in server order, keeping key, locale and url.
            for (SubtitleRemoteModel subtitle : subtitleRemoteList) {
                subtitles.add(new VideoSubtitle(subtitle.getKey(), subtitle.getLocale(), subtitle.getUrl()));
            }
            List<KeyMomentRemoteModel> keyMomentRemoteList = livestreamRemoteModel.getKeyMoments();
            SourceHolder keyMomentMapper = livestreamMapper.keyMomentMapper;
            ArrayList<LivestreamKeyMoment> keyMoments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keyMomentRemoteList, 10));
            // Each key moment's product is converted through keyMomentMapper's source. The start
            // and end offsets and the title are kept as received, and moments stay in server
            // order.
            for (KeyMomentRemoteModel keyMoment : keyMomentRemoteList) {
                Product product = keyMomentMapper.source.toProduct(keyMoment.getProduct());
                keyMoments.add(new LivestreamKeyMoment(product, keyMoment.getStartOffset(), keyMoment.getEndOffset(),
                        keyMoment.getTitle()));
            }
            String caption = livestreamRemoteModel.getCaption();
            // A regular livestream's caption is never null: a missing caption becomes the empty
            // string. The showroom branch, by contrast, passes a null caption through.
            String captionOrEmpty = caption == null ? "" : caption;
            String id = livestreamRemoteModel.getId();
            String actionUrl = livestreamRemoteModel.getActionUrl();
            Double duration = livestreamRemoteModel.getDuration();
            String playbackUrl = livestreamRemoteModel.getPlaybackUrl();
            String scheduledAt = livestreamRemoteModel.getScheduledAt();
            String startedAt = livestreamRemoteModel.getStartedAt();
            String announcement = livestreamRemoteModel.getAnnouncement();
            String logo = livestreamRemoteModel.getLogo();
            // getShare() is dereferenced directly, so a livestream node must carry a share block.
            String shareLink = livestreamRemoteModel.getShare().getShareLink();
            Integer height = trailer.getHeight();
            Integer width = trailer.getWidth();
            boolean frameless = trailer.isFrameless();
            String posterId = trailer.getPosterId();
            String posterUrl = trailer.getPosterUrl();
            // Because the trailer is passed whole and is also the source of the dimensions and
            // poster fields, those fields always match the trailer object.
            return new Livestream(id, analyticsClientId, resource, shareLink, captionOrEmpty, frameless, posterId,
                    posterUrl, playbackUrl, width, height, logo, products, providerInfo, playerReplay, scheduledAt,
                    startedAt, livestreamStatus, keyMoments, actionUrl, duration, trailer, subtitles, announcement);
        }
        if (node instanceof ShowroomLivestreamRemoteModel) {
            ShowroomMapper showroomMapper = this.showroomMapper;
            ShowroomLivestreamRemoteModel liveStream = (ShowroomLivestreamRemoteModel) node;
            LivestreamStatusRemoteModel status = liveStream.getStatus();
            LivestreamStatus livestreamStatus;
            // Same status translation as the regular livestream branch. The two copies must be
            // kept in step when a status is added.
            switch (status) {
                case ACTIVE:
                    livestreamStatus = LivestreamStatus.ACTIVE;
                    break;
                case COMPLETED:
                    livestreamStatus = LivestreamStatus.COMPLETED;
                    break;
                case EXPIRED:
                    livestreamStatus = null;
                    break;
                case IDLE:
                    livestreamStatus = LivestreamStatus.IDLE;
                    break;
                case PAUSED:
                    livestreamStatus = LivestreamStatus.PAUSED;
                    break;
                case REPLAY:
                    livestreamStatus = LivestreamStatus.REPLAY;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // Expired livestreams are not mapped to a feed element
            if (livestreamStatus == null) {
                return null;
            }
            List<ProductRemoteModel> productRemoteList = liveStream.getProducts();
            ProductMapper productMapper = showroomMapper.productMapper;
            ArrayList<Product> products = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(productRemoteList, 10));
            for (ProductRemoteModel productRemoteModel : productRemoteList) {
                products.add(productMapper.toProduct(productRemoteModel));
            }
            LivestreamProviderInfo providerInfo = showroomMapper.providerInfoMapper.mapProviderInfo(liveStream.getProviderInfo());
            LivestreamReplayRemoteModel replay = liveStream.getReplay();
            LivestreamReplay playerReplay;
            if (replay != null) {
                Double skipsTo = replay.getSkipsTo();
                Integer skipsToSeconds = skipsTo != null ? Integer.valueOf((int) skipsTo.doubleValue()) : null;
                playerReplay = new LivestreamReplay(replay.getReplayUrl(), skipsToSeconds);
            } else {
                playerReplay = null;
            }
            List<SubtitleRemoteModel> subtitleRemoteList = liveStream.getSubtitles();
            ArrayList<VideoSubtitle> subtitles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(subtitleRemoteList, 10));
            for (SubtitleRemoteModel subtitle : subtitleRemoteList) {
                subtitles.add(new VideoSubtitle(subtitle.getKey(), subtitle.getLocale(), subtitle.getUrl()));
            }
            List<KeyMomentRemoteModel> keyMomentRemoteList = liveStream.getKeyMoments();
            SourceHolder keyMomentMapper = showroomMapper.keyMomentMapper;
            ArrayList<LivestreamKeyMoment> keyMoments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keyMomentRemoteList, 10));
            for (KeyMomentRemoteModel keyMoment : keyMomentRemoteList) {
                Product product = keyMomentMapper.source.toProduct(keyMoment.getProduct());
                keyMoments.add(new LivestreamKeyMoment(product, keyMoment.getStartOffset(), keyMoment.getEndOffset(),
                        keyMoment.getTitle()));
            }
            String caption = liveStream.getCaption();
            // A VideoPoster is built from every remote poster entry. The list and the video's
            // thumbnail URL go to pickPoster, whose result supplies the poster id and URL. That
            // result is dereferenced, so pickPoster must return a poster here.
            List<VideoPosterRemoteModel> posterRemoteList = liveStream.getVideoPosters();
            ArrayList<VideoPoster> posters = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(posterRemoteList, 10));
            for (VideoPosterRemoteModel posterRemoteModel : posterRemoteList) {
                posters.add(new VideoPoster(posterRemoteModel.getId(), posterRemoteModel.getFormat(), posterRemoteModel.getUrl()));
            }
            VideoPoster poster = CommonExtensionsKt.pickPoster(posters, liveStream.getVideo().getThumbnailUrl());
            String id = liveStream.getId();
            String shareLink = liveStream.getShare().getShareLink();
            String posterId = poster.getId();
            String posterUrl = poster.getUrl();
            String playbackUrl = liveStream.getPlaybackUrl();
            String logo = liveStream.getLogo();
            String showroomId = liveStream.getShowroomId();
            String scheduledAt = liveStream.getScheduledAt();
            String startedAt = liveStream.getStartedAt();
            // getVideo() is dereferenced here and for the thumbnail, so a showroom node must carry
            // a video. Only its id is kept on the result.
            String videoId = liveStream.getVideo().getId();
            boolean enforceCustomUsername = liveStream.getEnforceCustomUsername();
            Boolean requiresAccessCode = liveStream.getRequiresAccessCode();
            // A missing requiresAccessCode is treated as false. enforceCustomUsername and
            // replayEnabled are read as plain booleans.
            boolean requiresAccessCodeOrFalse = requiresAccessCode != null ? requiresAccessCode.booleanValue() : false;
            boolean replayEnabled = liveStream.getReplayEnabled();
            // Unlike the regular branch, no trailer is mapped here, so frameless is fixed to false
            // and width and height to null. The caption is passed as received and may be null.
            return new ShowroomLivestream(id, analyticsClientId, resource, shareLink, caption, false, posterId, posterUrl,
                    playbackUrl, null, null, logo, products, providerInfo, playerReplay, scheduledAt, startedAt,
                    livestreamStatus, keyMoments, showroomId, videoId, subtitles, enforceCustomUsername,
                    requiresAccessCodeOrFalse, replayEnabled);
        }
        // Reached for any node type other than the three handled above, including a null node.
        throw new NoWhenBranchMatchedException();
    }
}
