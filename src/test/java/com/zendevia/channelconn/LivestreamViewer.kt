package com.zendevia.channelconn

import android.content.ContextWrapper
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.functions.scope
import com.zendevia.storage.KeyValueStorage
import com.zendevia.storage.KeyValueStorageFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import org.robolectric.RuntimeEnvironment

/**
 * One viewer's device, with its own id, embed and storage (the SDK's, in files of its own): the
 * channel graph of the livestream page of [livestreamId], or with null the light channels of a feed,
 * from the SDK's modules (the SDK started).
 */
class LivestreamViewer(livestreamId: String?, device: String) {
    val storage = KeyValueStorageFactory.create(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
        override fun getSharedPreferences(name: String, mode: Int) = super.getSharedPreferences("$device-$name", mode)
    })

    val scope = scope {
        module {
            livestreamId?.let { id -> singleProvide(String::class.java, "feedElementId") { id } }
            singleProvide(String::class.java, "embedInstanceId") { "embed-$device" }
            singleProvide(String::class.java, "DEVICE_ID_QUALIFIER") { device }
            singleProvide(Boolean::class.javaObjectType, "isInCompactStoryBlockQualifier") { false }
            singleProvide(KeyValueStorage::class.java, "") { storage }
        }
        // The device's own channel connections, as the SDK's global module makes them.
        module(channelConnectionServiceModule)
        module(if (livestreamId != null) channelConnectorScopedModule else lightChannelConnectorScopedModule)
    }.apply { bind(GlobalDiScope) }

    inline fun <reified T> get(): T = scope.provide(createKey("", T::class.java), ParametersHolder())!!

    /** What a feed shows for [feedElementId]: the light channel's [T]. */
    inline fun <reified T> light(feedElementId: String): T =
        scope.provide(createKey("", T::class.java), parametersOf(DiParameter(feedElementId, "feedElementId")))!!
}

/** Starts collecting [count] values of this flow now, before what makes them happen. */
fun <T> Flow<T>.takeAsync(scope: CoroutineScope, count: Int): Deferred<List<T>> =
    scope.async(start = CoroutineStart.UNDISPATCHED) { take(count).toList() }
