/*
 * Supplies a persisted user id: a stored value is returned as is, otherwise one is chosen once and
 * saved so every later call sees it.
 */
package com.zendevia.sdk

import android.content.Context
import androidx.preference.PreferenceManager
import com.zendevia.storage.KeyValueStorage
import java.util.UUID

internal class InternalUserIdProvider(
    private val context: Context,
    private val keyValueStorage: KeyValueStorage
) {

    fun get(): String {
        var userId = keyValueStorage.getString(USER_ID_KEY, "")
        if (userId.isEmpty()) {
            // A blank or missing guest id from default shared preferences falls back to a new
            // random UUID.
            userId = getUserIdFromV1(context).takeUnless { it.isNullOrBlank() } ?: UUID.randomUUID().toString()
            keyValueStorage.setValue(USER_ID_KEY, userId)
        }

        return userId
    }

    private fun getUserIdFromV1(context: Context): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_ID_V1_KEY, null)
    }

    companion object {
        private const val USER_ID_KEY = "user_generated_id_by_sdk_key"

        // v1 value
        private const val USER_ID_V1_KEY = "guest_id"
    }
}
