/*
 * Saves and restores the viewer's traffic source parameters in a key-value store as a JSON map
 * plus a save time. saveTrafficSources parses the link's query, keeps the parameters whose names
 * match the configured keys, and overwrites both stored values. getTrafficSources reads the JSON
 * and compares the save time against the configured expiration, returning an empty map when there
 * is nothing saved, the data has expired or it cannot be read. Both methods read the commerce
 * config on every call, so a changed config applies at once.
 */
package com.zendevia.datatracking.internal.commerce.trafficsource

import com.zendevia.common.AsteriskNotationFilterMatcher
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository
import com.zendevia.datatracking.internal.commerce.CommerceConfigProvider
import com.zendevia.gson.JsonSyntaxException
import com.zendevia.gson.reflect.TypeToken
import com.zendevia.logger.LogWriter
import com.zendevia.utility.TimeHelper
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

/**
 * Keeps the query parameters of the link the viewer came through whose names match the configured
 * traffic source keys (asterisk patterns such as "utm_*"). A link without such parameters leaves
 * the saved ones in place; saved ones expire after the configured hours.
 */
internal class TrafficSourceRepositoryImpl(
    private val commerceConfigProvider: CommerceConfigProvider,
    private val trafficSourceStore: TrafficSourceStore,
    private val timeHelper: TimeHelper,
    private val asteriskNotationFilterMatcher: AsteriskNotationFilterMatcher,
    private val trafficSourceTimeHelper: TrafficSourceTimeHelper,
    private val logWriter: LogWriter,
) : TrafficSourceRepository {

    override suspend fun getTrafficSources(): Map<String, String> {
        val storage = trafficSourceStore.storage
        val json = storage.getString(TRAFFIC_SOURCES_KEY, "")
        // An empty string is the default, meaning nothing has been saved yet.
        if (json.isEmpty()) return emptyMap()
        val expirationMillis = TimeUnit.HOURS.toMillis(
            commerceConfigProvider.getConfig().trafficSourceTrackingExpirationHours.toLong()
        )
        val savedMillis = storage.getLong(TRAFFIC_SOURCES_SAVED_MILLIS_KEY, 0L)
        // For example, with 24 hours the window is 86,400,000 ms, so data saved at T is returned
        // only until T+86,400,000. Expired data is ignored here but not removed; a missing save
        // time of 0 counts as long expired.
        if (savedMillis + expirationMillis < trafficSourceTimeHelper.timeHelper.nowTimeMillis) return emptyMap()
        return try {
            // orEmpty covers stored JSON that parses to null.
            trafficSourceStore.gson.fromJson<Map<String, String>>(json, MAP_TYPE.type).orEmpty()
        } catch (e: JsonSyntaxException) {
            logWriter.e(e = e) { "Saved traffic sources are unreadable" }
            emptyMap()
        }
    }

    override suspend fun saveTrafficSources(trafficSourceId: String?) {
        if (trafficSourceId.isNullOrEmpty()) return
        val keys = commerceConfigProvider.getConfig().trafficSourceTrackingKeys
        val sources = trafficSourceId.substringBefore('#').substringAfter('?')
            .split('&')
            .mapNotNull { pair ->
                val name = decode(pair.substringBefore('='))
                // A pair without '=' gets the value "".
                if (name.isEmpty() || !asteriskNotationFilterMatcher.matches(name, keys)) null
                else name to decode(pair.substringAfter('=', ""))
            }
            .toMap()
        if (sources.isEmpty()) return
        // A matching link replaces the whole saved map rather than merging into it, and restarts
        // the expiration window.
        trafficSourceStore.storage.setValue(TRAFFIC_SOURCES_KEY, trafficSourceStore.gson.toJson(sources))
        trafficSourceStore.storage.setValue(TRAFFIC_SOURCES_SAVED_MILLIS_KEY, timeHelper.nowTimeMillis)
    }

    private fun decode(text: String): String = try {
        // Turns '+' into a space and decodes %XX escapes; a malformed escape throws, and the raw
        // text is kept instead.
        URLDecoder.decode(text, Charsets.UTF_8.name())
    } catch (e: IllegalArgumentException) {
        text
    }

    private companion object {
        const val TRAFFIC_SOURCES_KEY = "traffic_sources"
        const val TRAFFIC_SOURCES_SAVED_MILLIS_KEY = "traffic_sources_saved_millis"
        val MAP_TYPE = object : TypeToken<Map<String, String>>() {}
    }
}
