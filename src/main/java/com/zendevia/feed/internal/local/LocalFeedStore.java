/*
 * Holds the feed's local state in memory as two state flows, the item list and the selected index.
 * The getters expose them as read-only StateFlow, and the setters replace their values.
 */
package com.zendevia.feed.internal.local;

import com.zendevia.common.feed.FeedElement;
import com.zendevia.feed.FeedLogger;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class LocalFeedStore implements LocalFeedSource {

    public final MutableStateFlow<List<FeedElement>> _items;

    public final MutableStateFlow<Integer> _selectedIndex;

    public final FeedLogger logger;

    public LocalFeedStore(FeedLogger feedLogger) {
        this.logger = feedLogger;
        this._items = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
        // -1 means no item is selected
        this._selectedIndex = StateFlowKt.MutableStateFlow(-1);
    }

    @Override
    public StateFlow<List<FeedElement>> getItems() {
        return this._items;
    }

    @Override
    public StateFlow<Integer> getSelectedIndex() {
        return this._selectedIndex;
    }

    @Override
    public void setItems(List<? extends FeedElement> items) {
        // Because a StateFlow ignores values equal to its current one, setting an equal list
        // notifies no collectors.
        this._items.setValue((List<FeedElement>) items);
    }

    @Override
    public void setSelectedIndex(int index) {
        // No range check is made, so an index past the end of the list, or below -1, is stored as
        // given.
        this._selectedIndex.setValue(index);
    }
}
