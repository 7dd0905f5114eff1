/*
 * Creates one random UUID on the first call and caches it in a static field, so every instance
 * then returns that same value.
 */
package com.zendevia.utility.internal;

import com.zendevia.utility.UniqueIdProvider;

import java.util.UUID;

public final class UniqueIdProviderImpl implements UniqueIdProvider {
    public static String cachedUuid = "";

    @Override
    public final String getUUID() {
        if (cachedUuid.length() == 0) {
            cachedUuid = UUID.randomUUID().toString();
        }

        return cachedUuid;
    }
}
