package com.zendevia.channelconn

import com.zendevia.feed.sdkGson
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.functions.scope
import com.zendevia.di.module.DiModule
import com.zendevia.gson.Gson
import com.zendevia.storage.KeyValueStorage
import com.zendevia.stubserver.StubServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList

/**
 * One viewer's device, with its own storage and embed: the channel graph of the livestream page
 * of [livestreamId], or with null the light channels of a feed, from the SDK's modules, with the
 * [page] modules after them.
 */
class LivestreamViewer(server: StubServer, livestreamId: String?, device: String, vararg page: DiModule.() -> Unit) {
    val storage = MemoryStorage()

    val scope = scope {
        module {
            livestreamId?.let { id -> singleProvide(String::class.java, "feedElementId") { id } }
            singleProvide(String::class.java, "embedInstanceId") { "embed-$device" }
            singleProvide(String::class.java, "WEB_SOCKET_BASE_URL_QUALIFIER") { server.webSocketUrl }
            singleProvide(String::class.java, "DEVICE_ID_QUALIFIER") { device }
            singleProvide(Boolean::class.javaObjectType, "isInCompactStoryBlockQualifier") { false }
            singleProvide(KeyValueStorage::class.java, "") { storage }
            singleProvide(Gson::class.java, "") { sdkGson() }
        }
        module(channelConnectionServiceModule)
        module(if (livestreamId != null) channelConnectorScopedModule else lightChannelConnectorScopedModule)
        page.forEach { module(it) }
    }

    inline fun <reified T> get(): T = scope.provide(createKey("", T::class.java), ParametersHolder())!!

    /** What a feed shows for [feedElementId]: the light channel's [T]. */
    inline fun <reified T> light(feedElementId: String): T =
        scope.provide(createKey("", T::class.java), parametersOf(DiParameter(feedElementId, "feedElementId")))!!
}

/** Starts collecting [count] values of this flow now, before what makes them happen. */
fun <T> Flow<T>.takeAsync(scope: CoroutineScope, count: Int): Deferred<List<T>> =
    scope.async(start = CoroutineStart.UNDISPATCHED) { take(count).toList() }

/** A device's storage, in memory. */
class MemoryStorage : KeyValueStorage {
    private val values = mutableMapOf<String, Any?>()
    override fun clearValue(key: String) { values.remove(key) }
    override fun getBoolean(key: String, defaultValue: Boolean) = values[key] as Boolean? ?: defaultValue
    override fun getFloat(key: String, defaultValue: Float) = values[key] as Float? ?: defaultValue
    override fun getInt(key: String, defaultValue: Int) = values[key] as Int? ?: defaultValue
    override fun getLong(key: String, defaultValue: Long) = values[key] as Long? ?: defaultValue
    override fun getString(key: String, defaultValue: String) = values[key] as String? ?: defaultValue
    override fun setValue(key: String, value: Any?) { values[key] = value }
}
