/*
 * Persists toggles as one JSON array of {key, value} objects under a single key-value entry, and
 * reads them back. An empty entry reads as no toggles. A corrupt entry is logged and removed. Each
 * saveToggles call replaces the whole stored array.
 */
package com.zendevia.featuretoggle.internal

import com.zendevia.common.toList
import com.zendevia.featuretoggle.Toggle
import com.zendevia.storage.KeyValueStorage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class LocalToggleStorage(
    private val storage: KeyValueStorage,
    private val logger: FeatureToggleLogWriter
): LocalToggleSource {

    override suspend fun loadToggles(): Set<Toggle> {
        val savedTogglesJsonString = storage.getString(PREF_KEY)

        return if (savedTogglesJsonString.isEmpty()) {
            emptySet()
        } else {
            try {
                val togglesArray = JSONArray(savedTogglesJsonString)
                togglesArray.toList().map {
                    Toggle(
                        key = it.optString("key"),
                        value = it.optBoolean("value")
                    )
                }.toSet()
            } catch (e: JSONException) {
                logger.e("Failed to parse feature toggles from local json string: $savedTogglesJsonString", e = e)
                // Removing the unparseable entry means the next load sees an empty string and
                // returns an empty set without logging the error again.
                storage.clearValue(PREF_KEY)
                emptySet()
            }
        }
    }

    fun saveToggles(
        toggles: Set<Toggle>
    ) {
        val jsonArray = JSONArray()
        toggles.forEach { toggle ->
            val jsonObject = JSONObject()
            jsonObject.put("key", toggle.key)
            jsonObject.put("value", toggle.value)
            jsonArray.put(jsonObject)
        }
        // An empty set is stored as "[]", which parses back to an empty set on load.
        storage.setValue(PREF_KEY, jsonArray.toString())
    }

    private companion object {
        const val PREF_KEY = "FEATURE_TOGGLES_PREF_KEY"
    }
}
