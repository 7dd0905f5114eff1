package com.zendevia.feed.internal.local;

import com.zendevia.feed.FeedLogger;

import kotlin.collections.p;

import kotlinx.coroutines.flow.k0;
import kotlinx.coroutines.flow.u;

/**
 * Holds local feed items and the selected position. The index starts at -1, before any item
 * exists.
 */
public final class LocalFeedStore implements LocalFeedSource {

    public final u _items;

    public final u _selectedIndex;

    public final FeedLogger logger;

    public LocalFeedStore(FeedLogger feedLogger) {
        this.logger = feedLogger;
        this._items = k0.a(p.j());
        // -1 means no item is selected
        this._selectedIndex = k0.a(-1);
    }
}
