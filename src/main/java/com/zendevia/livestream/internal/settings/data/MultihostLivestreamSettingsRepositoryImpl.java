/*
 * Supplies multihost livestream settings through a suspending fetch backed by an
 * EnvironmentSettingsRepository. fetch returns cachedSettings at once when it is set. Otherwise it
 * runs FetchSettingsBlock with this repository on the IO dispatcher and returns what withContext
 * returns.
 */
package com.zendevia.livestream.internal.settings.data;

import com.zendevia.environmentsettings.EnvironmentSettingsRepository;
import com.zendevia.livestream.MultihostLivestreamSettings;
import com.zendevia.livestream.settings.domain.MultihostLivestreamSettingsRepository;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class MultihostLivestreamSettingsRepositoryImpl implements MultihostLivestreamSettingsRepository {
    /**
     * The field is volatile so that a value written on one thread is seen by fetch on another;
     * fetch itself only reads it.
     */
    public volatile MultihostLivestreamSettings cachedSettings;
    public final EnvironmentSettingsRepository environmentSettingsRepository;

    public MultihostLivestreamSettingsRepositoryImpl(EnvironmentSettingsRepository environmentSettingsRepository) {
        this.environmentSettingsRepository = environmentSettingsRepository;
    }

    @Override
    public final Object fetch(Continuation continuation) {
        // Reading the field into a local once keeps the null check and the returned value on the
        // same object, even if another thread writes the field in between.
        MultihostLivestreamSettings settings = cachedSettings;
        if (settings != null) {
            return settings;
        }
        // Not cached yet: load on the IO dispatcher
        return BuildersKt.withContext(Dispatchers.getIO(), new FetchSettingsBlock(this, null), continuation);
    }
}
