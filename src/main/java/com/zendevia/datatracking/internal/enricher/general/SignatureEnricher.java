/*
 * Signs each pixel request of an event. When hashing is enabled, it turns the request's property
 * values into strings, joins them as key=value pairs with "&" in the map's iteration order, and
 * stores the SHA-256 hex of that string under "hash". With hashing off, requests are left
 * unchanged.
 */
package com.zendevia.datatracking.internal.enricher.general;

import com.zendevia.datatracking.TrackingEvent;
import com.zendevia.datatracking.internal.enricher.TrackingEventEnricher;
import com.zendevia.datatracking.internal.request.BasePixelEventRequest;
import com.zendevia.datatracking.internal.request.RequestScope;
import com.zendevia.datatracking.internal.request.TrackingRequest;
import com.zendevia.datatracking.internal.utility.TrackingUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import kotlin.coroutines.Continuation;

public final class SignatureEnricher implements TrackingEventEnricher {
    public final boolean hashEnabled;

    public SignatureEnricher(boolean hashEnabled) {
        this.hashEnabled = hashEnabled;
    }

    @Override
    public final Object enrich(TrackingEvent event, Continuation continuation) {
        for (TrackingRequest request : event.getRequests$dataTrackingService_release()) {
            if (request instanceof RequestScope) {
                // The string is built from a snapshot, so the hash covers only properties present
                // at this point, and a "hash" property already set is part of the input.
                Map snapshot = MapsKt.toMap(((BasePixelEventRequest) request).properties);
                ArrayList pairs = new ArrayList<>(snapshot.size());
                for (Map.Entry entry : (Set<Map.Entry>) snapshot.entrySet()) {
                    pairs.add(TuplesKt.to(entry.getKey(), entry.getValue().toString()));
                }
                Map properties = MapsKt.toMap(pairs);
                String data;
                if (hashEnabled) {
                    // For properties a=1 and b=true the input is "a=1&b=true"; limit -1 disables
                    // truncation, and an empty map hashes the empty string, so a hash is still
                    // added.
                    data = TrackingUtils.sha256Hex(CollectionsKt.joinToString((Set<Map.Entry>) properties.entrySet(),
                            "&", "", "", -1, "...", entry -> entry.getKey() + "=" + entry.getValue()));
                } else {
                    data = "";
                }
                if (data.length() > 0) {
                    BasePixelEventRequest pixelRequest = (BasePixelEventRequest) (RequestScope) request;
                    pixelRequest.properties.put("hash", data);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
