/*
 * Static helpers that build tracking requests: addRequest creates a pixel request for an endpoint,
 * lets a block configure it and appends it to the event's request list, while toRequests maps a
 * list of URLs to anonymous event requests.
 */
package com.zendevia.datatracking.internal.common;

import com.zendevia.datatracking.TrackingEvent;
import com.zendevia.datatracking.internal.request.AnonymousEventRequest;
import com.zendevia.datatracking.internal.request.BasePixelEventRequest;
import com.zendevia.datatracking.internal.request.TrackingRequest;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public abstract class CommonRequests {
    /**
     * Runs the chosen block on the new request before appending it to the event's list; every
     * request built here gets the endpoint plus the fixed second argument "trk".
     */
    public static void addRequest(TrackingEvent event, String endpoint, Function1 block, int defaultsMask) {
        // Bit 4 marks the block as omitted, so a no-op block is used
        Function1 requestBlock = (defaultsMask & 4) != 0 ? request -> Unit.INSTANCE : block;
        BasePixelEventRequest request = new BasePixelEventRequest(endpoint, "trk");
        requestBlock.invoke(request);
        event.getRequests$dataTrackingService_release().add(request);
    }

    /**
     * Builds one pixel request for the endpoint that the block configures.
     */
    public static void addRequest(TrackingEvent event, String endpoint,
            Function1<? super BasePixelEventRequest, Unit> block) {
        addRequest(event, endpoint, block, 0);
    }

    /**
     * Builds one pixel request for the endpoint with no properties of its own.
     */
    public static void addRequest(TrackingEvent event, String endpoint) {
        // Passing null together with mask 4 makes the four-argument overload swap in the no-op
        // block, so the null block is never invoked.
        addRequest(event, endpoint, null, 4);
    }

    /**
     * Null urls give an empty list; otherwise there is one AnonymousEventRequest per URL in input
     * order, each with the same endpoint and false as its third argument.
     */
    public static List<TrackingRequest> toRequests(List<String> urls, String endpoint) {
        List requests;
        if (urls != null) {
            ArrayList mappedRequests = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(urls, 10));
            requests = mappedRequests;
            for (String url : (List<String>) urls) {
                mappedRequests.add(new AnonymousEventRequest(endpoint, url, false));
            }
        } else {
            requests = CollectionsKt.emptyList();
        }
        return requests;
    }
}
