/*
 * Returns a SharedPreferencesStorage built from the given context as the KeyValueStorage
 * implementation.
 */
package com.zendevia.storage

import android.content.Context
import com.zendevia.storage.internal.SharedPreferencesStorage

object KeyValueStorageFactory {
    fun create(context: Context): KeyValueStorage {
        return SharedPreferencesStorage(context)
    }
}
