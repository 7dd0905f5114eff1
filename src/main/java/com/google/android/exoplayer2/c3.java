/*
 * Immutable snapshot of many values taken together (a y3, period ids, positions, state code,
 * error, track data, metadata, play flags, e3 parameters). Each change is made by a copy method
 * that builds a new c3 with one group of values replaced and all others carried over. The p, q and
 * r fields are volatile and not final, so they may be updated in place after construction and read
 * from other threads. Every copy method reads them when it is called, so a copy starts from their
 * current values.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.w;
import com.google.android.exoplayer2.source.y0;
import com.google.android.exoplayer2.trackselection.b0;
import com.google.common.collect.z;

import java.util.List;

final class c3 {
    /**
     * One shared w.b, used by j for both the period id and the loading period id of the starting
     * state, and returned by k.
     */
    private static final w.b s =
            new w.b(new Object());
    public final y3 a;
    public final w.b b;
    public final long c;
    public final long d;
    public final int e;
    public final q f;
    public final boolean g;
    public final y0 h;
    public final b0 i;
    public final List<com.google.android.exoplayer2.metadata.a> j;
    public final w.b k;
    public final boolean l;
    public final int m;
    public final e3 n;
    public final boolean o;
    /**
     * The three volatile longs are set from the last three long constructor arguments in the order
     * buffered position, total buffered duration, position.
     */
    public volatile long p;
    public volatile long q;
    public volatile long r;

    /**
     * The argument order differs from the field order: isSleeping is the last argument but is
     * stored in o, declared before p.
     */
    public c3(
            y3 timeline,
            w.b periodId,
            long requestedContentPositionUs,
            long discontinuityStartPositionUs,
            int playbackState,
            q playbackError,
            boolean isLoading,
            y0 trackGroups,
            b0 trackSelectorResult,
            List<com.google.android.exoplayer2.metadata.a> staticMetadata,
            w.b loadingMediaPeriodId,
            boolean playWhenReady,
            int playbackSuppressionReason,
            e3 playbackParameters,
            long bufferedPositionUs,
            long totalBufferedDurationUs,
            long positionUs,
            boolean isSleeping) {
        this.a = timeline;
        this.b = periodId;
        this.c = requestedContentPositionUs;
        this.d = discontinuityStartPositionUs;
        this.e = playbackState;
        this.f = playbackError;
        this.g = isLoading;
        this.h = trackGroups;
        this.i = trackSelectorResult;
        this.j = staticMetadata;
        this.k = loadingMediaPeriodId;
        this.l = playWhenReady;
        this.m = playbackSuppressionReason;
        this.n = playbackParameters;
        this.p = bufferedPositionUs;
        this.q = totalBufferedDurationUs;
        this.r = positionUs;
        this.o = isSleeping;
    }

    public static w.b k() {
        return s;
    }

    /**
     * Starting state: the y3.a_4 timeline, the shared id s, state code 1, no error, not loading,
     * empty track groups and metadata, play flag off and every position at 0; only the track
     * selector result comes from the caller.
     */
    public static c3 j(b0 emptyTrackSelectorResult) {
        return new c3(
                y3.a_4,
                s,
                -9223372036854775807L,
                0L,
                1,
                null,
                false,
                y0.d,
                emptyTrackSelectorResult,
                z.B(),
                s,
                false,
                0,
                e3.d,
                0L,
                0L,
                0L,
                false);
    }

    /**
     * Copy with only the state code replaced.
     */
    public c3 g(int playbackState) {
        return new c3(
                a,
                b,
                c,
                d,
                playbackState,
                f,
                g,
                h,
                i,
                j,
                k,
                l,
                m,
                n,
                p,
                q,
                r,
                o);
    }

    /**
     * Copy with only the error replaced; null is accepted and passed through.
     */
    public c3 e(q playbackError) {
        return new c3(
                a,
                b,
                c,
                d,
                e,
                playbackError,
                g,
                h,
                i,
                j,
                k,
                l,
                m,
                n,
                p,
                q,
                r,
                o);
    }

    public c3 a(boolean isLoading) {
        return new c3(
                a,
                b,
                c,
                d,
                e,
                f,
                isLoading,
                h,
                i,
                j,
                k,
                l,
                m,
                n,
                p,
                q,
                r,
                o);
    }

    /**
     * Copy with only the loading period id replaced; the main period id b is kept.
     */
    public c3 b(w.b loadingMediaPeriodId) {
        return new c3(
                a,
                b,
                c,
                d,
                e,
                f,
                g,
                h,
                i,
                j,
                loadingMediaPeriodId,
                l,
                m,
                n,
                p,
                q,
                r,
                o);
    }

    /**
     * Copy with the play flag and suppression reason replaced together.
     */
    public c3 d(
            boolean playWhenReady, int playbackSuppressionReason) {
        return new c3(
                a,
                b,
                c,
                d,
                e,
                f,
                g,
                h,
                i,
                j,
                k,
                playWhenReady,
                playbackSuppressionReason,
                n,
                p,
                q,
                r,
                o);
    }

    /**
     * Copy for a position change: replaces the period id, positions, track groups, track selection
     * and metadata, but keeps the loading period id k and the buffered position p. positionUs is
     * given second here but passed last to the constructor, so it lands in r.
     */
    public c3 c(
            w.b periodId,
            long positionUs,
            long requestedContentPositionUs,
            long discontinuityStartPositionUs,
            long totalBufferedDurationUs,
            y0 trackGroups,
            b0 trackSelectorResult,
            List<com.google.android.exoplayer2.metadata.a> staticMetadata) {
        return new c3(
                a,
                periodId,
                requestedContentPositionUs,
                discontinuityStartPositionUs,
                e,
                f,
                g,
                trackGroups,
                trackSelectorResult,
                staticMetadata,
                k,
                l,
                m,
                n,
                p,
                totalBufferedDurationUs,
                positionUs,
                o);
    }

    /**
     * Copy with only the y3 replaced; period ids and positions are kept unchanged, so the caller
     * must make them match the new y3.
     */
    public c3 i(y3 timeline) {
        return new c3(
                timeline,
                b,
                c,
                d,
                e,
                f,
                g,
                h,
                i,
                j,
                k,
                l,
                m,
                n,
                p,
                q,
                r,
                o);
    }

    public c3 f(e3 playbackParameters) {
        return new c3(
                a,
                b,
                c,
                d,
                e,
                f,
                g,
                h,
                i,
                j,
                k,
                l,
                m,
                playbackParameters,
                p,
                q,
                r,
                o);
    }

    /**
     * Copy with only o replaced.
     */
    public c3 h(boolean isSleeping) {
        return new c3(
                a,
                b,
                c,
                d,
                e,
                f,
                g,
                h,
                i,
                j,
                k,
                l,
                m,
                n,
                p,
                q,
                r,
                isSleeping);
    }
}
