/*
 * Holds the key-value storage, the authentication log writer and a Gson instance passed to its
 * constructor, as public final fields, and defines no behavior of its own.
 */
package com.zendevia.authentication.internal.repo.local;

import com.zendevia.authentication.internal.log.AuthenticationLogWriter;
import com.zendevia.gson.Gson;
import com.zendevia.storage.KeyValueStorage;

public final class LocalAuthenticationRepository {
    public final KeyValueStorage storage;
    public final AuthenticationLogWriter logWriter;
    public final Gson gson;

    public LocalAuthenticationRepository(KeyValueStorage storage, AuthenticationLogWriter logWriter, Gson gson) {
        this.storage = storage;
        this.logWriter = logWriter;
        this.gson = gson;
    }
}
