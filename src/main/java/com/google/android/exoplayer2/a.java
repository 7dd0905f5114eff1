/*
 * Presents several child y3 objects, chosen by index through H, as one combined y3 whose windows
 * and periods are numbered one child after another. Each global index is mapped to a child through
 * x or y, the child answers with a local index, and the child's first window or period index (E or
 * D) is added back. Uids are Pairs of the child uid from B and the child's own uid, split again
 * with A and z. Moving between windows asks the current child first and then steps to the next or
 * previous non-empty child, in the order of the r0 when shuffle is on.
 */
package com.google.android.exoplayer2;

import android.util.Pair;

import com.google.android.exoplayer2.source.r0;

public abstract class a extends y3 {
    /**
     * When true, every navigation call ignores shuffle, and in p and i a repeatMode of 1 is
     * treated as 2.
     */
    private final boolean h;
    /**
     * Number of children, read once from the r0; a count of zero makes e and g return -1 at once.
     */
    private final int f;
    /**
     * Gives the child order used whenever shuffle is on.
     */
    private final r0 g;

    protected abstract y3 H(int childIndex);

    protected abstract int E(int childIndex);

    protected abstract int D(int childIndex);

    protected abstract int w(Object childUid);

    protected abstract Object B(int childIndex);

    public a(boolean isAtomic, r0 shuffleOrder) {
        this.h = isAtomic;
        this.g = shuffleOrder;
        this.f = shuffleOrder.getLength();
    }

    /**
     * Next child index: in shuffle mode the r0 decides; otherwise the index increments until the
     * last child, then returns -1 (for example with 3 children, 1 gives 2 and 2 gives -1).
     */
    private int F(int childIndex, boolean shuffleModeEnabled) {
        return shuffleModeEnabled ? g.getNextIndex(childIndex) : childIndex < f - 1 ? childIndex + 1 : -1;
    }

    /**
     * Mirror of F: previous child index, with -1 before index 0 when shuffle is off.
     */
    private int G(int childIndex, boolean shuffleModeEnabled) {
        return shuffleModeEnabled ? g.getPreviousIndex(childIndex) : childIndex > 0 ? childIndex - 1 : -1;
    }

    /**
     * Last window of the whole concatenation: start at the last child in the current order, walk
     * back past empty children, then add that child's first global window index to its own last
     * window; for example if E gives 3 and the child's last window is 1, the result is 4.
     */
    @Override
    public int g(boolean shuffleModeEnabled) {
        if (f == 0) return -1;

        if (h) {
            shuffleModeEnabled = false;
        }
        // Without shuffle the last child is simply f - 1; with shuffle the r0 may name a different
        // one.
        int lastChildIndex = shuffleModeEnabled ? g.getLastIndex() : f - 1;

        // Skip empty child timelines.
        while (H(lastChildIndex).u()) {
            lastChildIndex = G(lastChildIndex, shuffleModeEnabled);
            if (lastChildIndex == -1) return -1;
        }

        return E(lastChildIndex) + H(lastChildIndex).g(shuffleModeEnabled);
    }

    /**
     * Previous window in global numbering; asks the current child first, then falls back to the
     * last window of the nearest non-empty previous child, and finally wraps to g when repeatMode
     * is 2.
     */
    @Override
    public int p(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        boolean onlyTreatAsAtomic = h;
        if (onlyTreatAsAtomic) {
            if (repeatMode == 1) {
                repeatMode = 2;
            }
            shuffleModeEnabled = false;
        }

        // Converts the global window into the child and a local window by subtracting the child's
        // first window index.
        int childIndex = y(windowIndex);
        int firstWindowIndexInChild = E(childIndex);
        // A repeatMode of 2 is passed to the child as 0 so the child does not wrap inside itself;
        // wrapping is done across all children at the end of this method.
        int previousIndex = H(childIndex).p(
                windowIndex - firstWindowIndexInChild,
                repeatMode == 2 ? 0 : repeatMode,
                shuffleModeEnabled
        );

        if (previousIndex != -1) return firstWindowIndexInChild + previousIndex;

        // Empty loop body: the for header alone walks back through children until one is not empty
        // or -1 is reached.
        int previousChildIndex;
        for (previousChildIndex = G(childIndex, shuffleModeEnabled);
             previousChildIndex != -1 && H(previousChildIndex).u();
             previousChildIndex = G(previousChildIndex, shuffleModeEnabled)) {
        }

        if (previousChildIndex != -1) {
            return E(previousChildIndex) + H(previousChildIndex).g(shuffleModeEnabled);
        }

        // No earlier child is left: with repeatMode 2 wrap to the overall last window, otherwise
        // there is no previous window.
        return repeatMode == 2 ? g(shuffleModeEnabled) : -1;
    }

    /**
     * Fills period from the owning child, then rewrites it into global terms: c_3 is shifted by
     * the child's first window index and, when ids are asked for, b becomes a Pair of the child
     * uid and the child's value.
     */
    @Override
    public final y3.b k(
            int periodIndex,
            y3.b period,
            boolean setIds) {
        int childIndex = x(periodIndex);
        int firstWindowIndexInChild = E(childIndex);
        int firstPeriodIndexInChild = D(childIndex);
        H(childIndex).k(periodIndex - firstPeriodIndexInChild, period, setIds);
        period.c_3 += firstWindowIndexInChild;
        if (setIds) {
            period.b = C(B(childIndex), com.google.android.exoplayer2.util.a.e(period.b));
        }
        return period;
    }

    /**
     * Looks up a period by its composite uid: the first element selects the child through w, the
     * second is passed to that child, and b is set back to the full composite uid given.
     */
    @Override
    public final y3.b l(Object periodUid, y3.b period) {
        Object childUid = a.A(periodUid);
        Object periodUidInChild = a.z(periodUid);
        int childIndex = w(childUid);
        int firstWindowIndexInChild = E(childIndex);
        H(childIndex).l(periodUidInChild, period);
        period.c_3 += firstWindowIndexInChild;
        period.b = periodUid;
        return period;
    }

    /**
     * Fills window from the owning child and then shifts it into global terms: a_4 is wrapped with
     * the child uid, and o and p are moved by the child's first period index.
     */
    @Override
    public final y3.d s(
            int windowIndex,
            y3.d window,
            long defaultPositionProjectionUs) {
        int childIndex = y(windowIndex);
        int firstWindowIndexInChild = E(childIndex);
        int firstPeriodIndexInChild = D(childIndex);
        H(childIndex).s(
                windowIndex - firstWindowIndexInChild, window, defaultPositionProjectionUs);
        Object uidOfChild = B(childIndex);
        // When the child reports y3.d.r, a_4 becomes just the child uid instead of a Pair.
        window.a_4 = !y3.d.r.equals(window.a_4) ?
                a.C(uidOfChild, window.a_4) : uidOfChild;
        window.o += firstPeriodIndexInChild;
        window.p += firstPeriodIndexInChild;
        return window;
    }

    /**
     * Builds the composite uid for a global period index, the same shape that f and l take apart.
     */
    @Override
    public final Object q(int periodIndex) {
        int childIndex = x(periodIndex);
        int firstPeriodIndexInChild = D(childIndex);
        Object periodUidInChild = H(childIndex).q(periodIndex - firstPeriodIndexInChild);
        return a.C(B(childIndex), periodUidInChild);
    }

    protected abstract int x(int periodIndex);

    protected abstract int y(int windowIndex);

    /**
     * First window of the whole concatenation, the forward counterpart of g: start at the first
     * child in the current order and skip empty ones using F.
     */
    @Override
    public int e(boolean shuffleModeEnabled) {
        if (f == 0) return -1;
        if (h) {
            shuffleModeEnabled = false;
        }
        int firstChildIndex = shuffleModeEnabled ? g.getFirstIndex() : 0;
        // Skip empty child timelines.
        while (H(firstChildIndex).u()) {
            if ((firstChildIndex = F(firstChildIndex, shuffleModeEnabled)) == -1) return -1;
        }
        return E(firstChildIndex) + H(firstChildIndex).e(shuffleModeEnabled);
    }

    /**
     * Global period index for a composite uid, or -1 when uid is not a Pair, its child is unknown
     * to w, or that child does not know the inner uid.
     */
    @Override
    public final int f(Object uid) {
        if (!(uid instanceof Pair)) return -1;

        Object childUid = a.A(uid);
        Object periodUid = a.z(uid);
        int childIndex = w(childUid);

        if (childIndex == -1) return -1;

        int periodIndexInChild = H(childIndex).f(periodUid);
        return (periodIndexInChild == -1) ? -1 : D(childIndex) + periodIndexInChild;
    }

    /**
     * Next window in global numbering, the forward counterpart of p: ask the current child, then
     * the first window of the nearest non-empty next child, then wrap to e when repeatMode is 2.
     */
    @Override
    public int i(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        boolean onlyTreatAsAtomic = h;
        if (onlyTreatAsAtomic) {
            repeatMode = (repeatMode == 1) ? 2 : repeatMode;
            shuffleModeEnabled = false;
        }

        int childIndex = y(windowIndex);
        int firstWindowIndexInChild = E(childIndex);
        int nextIndex = H(childIndex).i(
                windowIndex - firstWindowIndexInChild,
                repeatMode == 2 ? 0 : repeatMode,
                shuffleModeEnabled
        );

        if (nextIndex != -1) return firstWindowIndexInChild + nextIndex;

        // Empty loop body: the for header skips forward over empty children.
        int nextChildIndex;
        for (nextChildIndex = F(childIndex, shuffleModeEnabled);
             nextChildIndex != -1 && H(nextChildIndex).u();
             nextChildIndex = F(nextChildIndex, shuffleModeEnabled)) {
        }

        if (nextChildIndex != -1) {
            return E(nextChildIndex) + H(nextChildIndex).e(shuffleModeEnabled);
        }

        return repeatMode == 2 ? e(shuffleModeEnabled) : -1;
    }

    /**
     * Takes the child part of a composite uid; the cast throws if uid is not a Pair, so callers
     * such as f check the type first.
     */
    public static Object A(Object uid) {
        return ((Pair<?, ?>) uid).first;
    }

    public static Object z(Object uid) {
        return ((Pair<?, ?>) uid).second;
    }

    /**
     * Joins a child uid and an inner uid into the composite uid that A and z split again.
     */
    public static Object C(Object first, Object second) {
        return Pair.create(first, second);
    }
}
