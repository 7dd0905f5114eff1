/*
 * Fixed fallback settings: multi-stream tile layouts for one to four streams, the commerce
 * tracking config that EnvironmentConfigParser substitutes when parsing yields none, and an event
 * tracking config built from two empty lists.
 */
package com.zendevia.environmentsettings.internal;

import com.zendevia.environmentsettings.CommerceTrackingConfig;
import com.zendevia.environmentsettings.EventTrackingConfig;
import com.zendevia.environmentsettings.MultiStreamConfigLayout;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class EnvironmentDefaults {
    /**
     * Values are fractions of the area in height, width, x, y order: two streams stack full-width
     * halves at y 0 and 0.5, three put two quarters on top over one full-width half, and four form
     * a 2x2 grid.
     */
    public static final Map layoutsByCount = MapsKt.mapOf(
            TuplesKt.to(1, CollectionsKt.listOf(new MultiStreamConfigLayout(1.0, 1.0, 0.0, 0.0))),
            TuplesKt.to(2,
            CollectionsKt.listOf(new MultiStreamConfigLayout[]{new MultiStreamConfigLayout(0.5, 1.0, 0.0, 0.0),
            new MultiStreamConfigLayout(0.5, 1.0, 0.0, 0.5)})),
            TuplesKt.to(3,
            CollectionsKt.listOf(new MultiStreamConfigLayout[]{new MultiStreamConfigLayout(0.5, 0.5, 0.0, 0.0),
            new MultiStreamConfigLayout(0.5, 0.5, 0.5, 0.0), new MultiStreamConfigLayout(0.5, 1.0, 0.0, 0.5)})),
            TuplesKt.to(4,
            CollectionsKt.listOf(new MultiStreamConfigLayout[]{new MultiStreamConfigLayout(0.5, 0.5, 0.0, 0.0),
            new MultiStreamConfigLayout(0.5, 0.5, 0.5, 0.0), new MultiStreamConfigLayout(0.5, 0.5, 0.0, 0.5),
            new MultiStreamConfigLayout(0.5, 0.5, 0.5, 0.5)})));

    /**
     * The first list is empty, and two of the lists hold asterisk patterns such as
     * "*:*_impression" and "fwreferrer-*".
     */
    public static final CommerceTrackingConfig defaultCommerceTrackingConfig = new CommerceTrackingConfig(
            CollectionsKt.emptyList(),
            CollectionsKt.listOf(new String[]{"session:*", "system:*", "feed:*", "*:*_impression"}), 8766, 8766,
            CollectionsKt.listOf(new String[]{"utm_source", "utm_medium", "utm_campaign", "utm_content", "utm_term",
            "fwreferrer-*", "fw_*"}));

    public static final EventTrackingConfig defaultEventTrackingConfig;

    static {
        List secondList = CollectionsKt.emptyList();
        List firstList = CollectionsKt.emptyList();
        defaultEventTrackingConfig = new EventTrackingConfig(firstList, secondList);
    }
}
