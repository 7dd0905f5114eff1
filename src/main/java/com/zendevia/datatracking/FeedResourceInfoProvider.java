/*
 * Derives the feed fields of tracking events from an optional FeedResource given once at
 * construction. Each getter runs instanceof checks on it in turn and returns the first match, so
 * the result is computed anew on every call. Subtypes that no getter checks, and a null resource,
 * give null.
 */
package com.zendevia.datatracking;

import com.zendevia.common.feed.FeedResource;

import org.jetbrains.annotations.Nullable;

/**
 * The feed context sent with tracking and analytics events: the kind of feed and its channel and
 * playlist ids, all null without a feed resource. Declared in Java so Kotlin callers can use both
 * the property and the getter forms.
 */
public final class FeedResourceInfoProvider {
    @Nullable private final FeedResource feedResource;

    public FeedResourceInfoProvider(@Nullable FeedResource feedResource) {
        this.feedResource = feedResource;
    }

    @Nullable
    public String getFeedType() {
        // instanceof is false for null, so a missing resource gives null. The strings are sent as
        // they are; for example, Discovery gives "discover", not "discovery".
        if (feedResource instanceof FeedResource.Channel) return "channel";
        if (feedResource instanceof FeedResource.Playlist) return "playlist";
        if (feedResource instanceof FeedResource.ChannelHashtag) return "hashtag";
        if (feedResource instanceof FeedResource.DynamicContent) return "dynamic_content";
        if (feedResource instanceof FeedResource.Sku) return "sku";
        if (feedResource instanceof FeedResource.SingleContent) return "single_content";
        if (feedResource instanceof FeedResource.ShareUrl) return "share_url";
        if (feedResource instanceof FeedResource.VideoADs) return "video_ads";
        if (feedResource instanceof FeedResource.Discovery) return "discover";
        return null;
    }

    @Nullable
    public String getChannelId() {
        // SingleContent, ShareUrl and Discovery have a feed type but give no channel id here.
        if (feedResource instanceof FeedResource.Channel) return ((FeedResource.Channel) feedResource).getChannelId();
        if (feedResource instanceof FeedResource.Playlist) return ((FeedResource.Playlist) feedResource).getChannelId();
        if (feedResource instanceof FeedResource.ChannelHashtag) {
            return ((FeedResource.ChannelHashtag) feedResource).getChannelId();
        }
        if (feedResource instanceof FeedResource.DynamicContent) {
            return ((FeedResource.DynamicContent) feedResource).getChannelId();
        }
        if (feedResource instanceof FeedResource.Sku) return ((FeedResource.Sku) feedResource).getChannelId();
        if (feedResource instanceof FeedResource.VideoADs) return ((FeedResource.VideoADs) feedResource).getChannelId();
        return null;
    }

    @Nullable
    public String getPlaylistId() {
        // Only a Playlist resource yields a playlist id; every other type, and null, gives null.
        return feedResource instanceof FeedResource.Playlist
                ? ((FeedResource.Playlist) feedResource).getPlaylistId()
                : null;
    }
}
