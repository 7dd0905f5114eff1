/*
 * Groups the key-value storage, the environment config parser and a settings log writer in public
 * final fields; the constructor only assigns them, and no loading logic appears here.
 */
package com.zendevia.environmentsettings.internal;

import com.zendevia.environmentsettings.internal.log.EnvironmentSettingsLogWriter;
import com.zendevia.storage.KeyValueStorage;

public final class EnvironmentSettingsStore {
    public final KeyValueStorage storage;
    public final EnvironmentConfigParser parser;
    public final EnvironmentSettingsLogWriter logWriter;

    public EnvironmentSettingsStore(KeyValueStorage storage, EnvironmentConfigParser parser,
            EnvironmentSettingsLogWriter logWriter) {
        this.storage = storage;
        this.parser = parser;
        this.logWriter = logWriter;
    }
}
