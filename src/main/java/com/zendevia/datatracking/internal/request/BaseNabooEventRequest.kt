/*
 * Describes a functional request with one fixed event name, whose address is a base address looked
 * up in the global DI scope followed by the endpoint given at construction. Extra properties can
 * be added at any time through a concurrent map, and eventProperties returns a copy of them.
 * Equality and hashing use only the event name, endpoint and functional flag, so two requests with
 * different extra properties are equal.
 */
package com.zendevia.datatracking.internal.request

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import java.util.concurrent.ConcurrentHashMap

/**
 * Functional tracking request for naboo events.
 */
internal class BaseNabooEventRequest(
    val endPoint: String,
) : TrackingRequest {
    override val eventName = "video_started_playing"

    override val isFunctional = true

    private val baseUrl: String

    internal val extraProperties = ConcurrentHashMap<String, Any?>()

    init {
        val parametersHolder = ParametersHolder()
        val key = createKey("NABOO_BASE_URL_QUALIFIER", String::class.java)
        // Construction fails with IllegalStateException when provide returns null for the
        // qualifier key, so no instance can exist without a base address.
        val value = GlobalDiScope.provide(key, parametersHolder)
            ?: throw IllegalStateException("No value found for type ${String::class.java}")
        baseUrl = value as String
    }

    override val fullWebAddress: String
        get() = baseUrl + endPoint

    override val eventProperties: Map<String, Any?>
        get() = extraProperties.toMap()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseNabooEventRequest) return false
        if (eventName != other.eventName) return false
        if (endPoint != other.endPoint) return false
        return isFunctional == other.isFunctional
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = result * 31 + endPoint.hashCode()
        return result * 31 + if (isFunctional) 1 else 0
    }

    override fun toString(): String =
        "BaseNabooEventRequest(eventName=$eventName, endPoint=$endPoint, isFunctional=$isFunctional)"
}
