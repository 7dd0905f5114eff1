/*
 * Bundles a key-value storage, a Gson instance and a data-tracking log writer into public final
 * fields; the constructor only assigns them and adds no behavior of its own.
 */
package com.zendevia.datatracking.internal.commerce.trafficsource;

import com.zendevia.datatracking.internal.log.DataTrackingLogWriter;
import com.zendevia.gson.Gson;
import com.zendevia.storage.KeyValueStorage;

public final class TrafficSourceStore {
    public final KeyValueStorage storage;
    public final Gson gson;
    public final DataTrackingLogWriter logWriter;

    public TrafficSourceStore(KeyValueStorage storage, Gson gson, DataTrackingLogWriter logWriter) {
        this.storage = storage;
        this.gson = gson;
        this.logWriter = logWriter;
    }
}
