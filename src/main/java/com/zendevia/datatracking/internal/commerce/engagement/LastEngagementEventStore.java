/*
 * Persists the last engagement's timestamp, channel id and video id in key-value storage. The id
 * getters and setters call storage directly on the caller's thread and finish without suspending.
 * The timestamp is read and written inside withContext on the IO dispatcher, through separate
 * blocks.
 */
package com.zendevia.datatracking.internal.commerce.engagement;

import com.zendevia.datatracking.commerce.LastEngagementEventRepository;
import com.zendevia.storage.KeyValueStorage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class LastEngagementEventStore implements LastEngagementEventRepository {

    public final KeyValueStorage storage;

    public LastEngagementEventStore(KeyValueStorage keyValueStorage) {
        this.storage = keyValueStorage;
    }

    @Override
    public final Object getLastChannelId(Continuation continuation) {
        // Returns an empty string when nothing has been saved; this key must match the one in
        // saveLastChannelId, or stored values are not found.
        return this.storage.getString("last_channel_id_millis", "");
    }

    @Override
    public final Object getLastEngagementEventMillis(Continuation continuation) {
        // The withContext result is returned as is: either the value or the suspension marker.
        return BuildersKt.withContext(Dispatchers.getIO(), new GetLastEngagementEventMillisBlock(this, null), continuation);
    }

    @Override
    public final Object getLastVideoId(Continuation continuation) {
        return this.storage.getString("last_video_id_millis", "");
    }

    @Override
    public final Object saveLastChannelId(String channelId, Continuation continuation) {
        this.storage.setValue("last_channel_id_millis", channelId);
        return Unit.INSTANCE;
    }

    @Override
    public final Object saveLastEngagementEventMillis(long millis, Continuation continuation) {
        Object result = BuildersKt.withContext(Dispatchers.getIO(), new SaveLastEngagementEventMillisBlock(this, millis, null), continuation);
        // A direct finish is turned into Unit; the marker passes through so the caller suspends.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override
    public final Object saveLastVideoId(String videoId, Continuation continuation) {
        // Shares its key with getLastVideoId.
        this.storage.setValue("last_video_id_millis", videoId);
        return Unit.INSTANCE;
    }
}
