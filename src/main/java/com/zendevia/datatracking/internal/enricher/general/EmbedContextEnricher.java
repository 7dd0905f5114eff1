/*
 * Builds one map of embed context for a tracking event from the embed instance id, the event's
 * play id and playable, the presentation key, the feed info and the per-video play counts held in
 * session state. It then merges that map into each pixel request the event carries. Feed fields
 * fall back to empty strings, and video fields are added only for playback events that have a
 * playable. The method finishes without suspending and returns Unit.
 */
package com.zendevia.datatracking.internal.enricher.general;

import com.zendevia.datatracking.FeedResourceInfoProvider;
import com.zendevia.datatracking.Presentation;
import com.zendevia.datatracking.TrackingEvent;
import com.zendevia.datatracking.internal.enricher.TrackingEventEnricher;
import com.zendevia.datatracking.internal.request.BasePixelEventRequest;
import com.zendevia.datatracking.internal.request.RequestScope;
import com.zendevia.datatracking.internal.request.TrackingRequest;
import com.zendevia.datatracking.internal.session.SessionState2;
import com.zendevia.player.common.Playable;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EmbedContextEnricher implements TrackingEventEnricher {
    public final SessionState2 sessionState;
    public final Presentation presentation;
    public final FeedResourceInfoProvider feedResourceInfoProvider;
    public final String embedInstanceId;

    public EmbedContextEnricher(SessionState2 sessionState, Presentation presentation,
            FeedResourceInfoProvider feedResourceInfoProvider, String embedInstanceId) {
        this.sessionState = sessionState;
        this.presentation = presentation;
        this.feedResourceInfoProvider = feedResourceInfoProvider;
        this.embedInstanceId = embedInstanceId;
    }

    @Override
    public final Object enrich(TrackingEvent event, Continuation continuation) {
        HashMap data = new HashMap<>();

        // Embed session id
        data.put("embed_instance_id", embedInstanceId);
        // Event level data
        String playId = event.getPlayId();
        if (playId != null) {
            data.put("video_play_id", playId);
        }
        Playable playable = event.getPlayable();
        // Only a non-null playable with autoplay on yields "embed_grid"; a null playable or
        // autoplay off gives "embed_player".
        data.put("app_context_type", playable != null && playable.getAutoplay() ? "embed_grid" : "embed_player");
        data.put("presentation", presentation.getKey());
        // A null provider and a null value both map to "", so the three feed keys are always
        // present.
        String feedType = feedResourceInfoProvider != null ? feedResourceInfoProvider.getFeedType() : null;
        data.put("context", feedType != null ? feedType : "");
        String channelId = feedResourceInfoProvider != null ? feedResourceInfoProvider.getChannelId() : null;
        data.put("_channel_id", channelId != null ? channelId : "");
        String playlistId = feedResourceInfoProvider != null ? feedResourceInfoProvider.getPlaylistId() : null;
        data.put("_playlist_id", playlistId != null ? playlistId : "");

        // Event group level data
        if (event instanceof TrackingEvent.PlaybackEvent) {
            Playable playbackPlayable = event.getPlayable();
            if (playbackPlayable != null) {
                data.put("_video_id", playbackPlayable.getId());
                data.put("variant", playbackPlayable.getVariant());
                // Play counts are keyed by playable id; an id with no entry reports "0". For
                // example, a video never counted sends count="0", while a stored 3 sends "3".
                Integer playCount = (Integer) sessionState.playCounts.get(playbackPlayable.getId());
                data.put("count", String.valueOf(playCount != null ? playCount.intValue() : 0));
                data.put("autoplay", String.valueOf(playbackPlayable.getAutoplay()));
                data.put("play_trigger", playbackPlayable.getPlayTriggerType().toString());
            }
        }

        for (TrackingRequest eventRequest : event.getRequests$dataTrackingService_release()) {
            // Each RequestScope request is taken to be a BasePixelEventRequest and gets the same
            // data map; other request types are skipped.
            if (eventRequest instanceof RequestScope) {
                ((BasePixelEventRequest) (RequestScope) eventRequest).addProperties(data);
            }
        }
        return Unit.INSTANCE;
    }
}
