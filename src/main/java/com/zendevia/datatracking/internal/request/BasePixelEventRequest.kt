/*
 * Describes a non-functional pixel request whose address is a base address from the global DI
 * scope, then the path (default "trk"), a slash and the event name. Callers add properties with
 * addProperty or addProperties, which merge them into one JSON object stored as a string under the
 * event_properties key, and eventProperties returns a copy of the map. Equality and hashing ignore
 * properties and use only the event name, path and functional flag.
 */
package com.zendevia.datatracking.internal.request

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * RequestScope for pixel events.
 */
internal class BasePixelEventRequest(
    override val eventName: String,
    val path: String = "trk"
) : RequestScope {
    override val isFunctional = false

    @JvmField
    internal val properties = ConcurrentHashMap<String, Any?>()

    private val baseUrl: String

    init {
        val parametersHolder = ParametersHolder()
        val key = createKey("PIXEL_BASE_URL_QUALIFIER", String::class.java)
        val value = GlobalDiScope.provide(key, parametersHolder)
            ?: throw IllegalStateException("No value found for type ${String::class.java}")
        baseUrl = value as String
    }


    override val fullWebAddress: String
        get() = baseUrl + path + "/" + eventName

    override val eventProperties: Map<String, Any?>
        get() = properties.toMap()

    // Properties are kept as one JSON string under "event_properties".
    fun addProperty(key: String, value: Any?) {
        // The stored JSON string is parsed when present, so earlier properties are kept; a key
        // already in it is replaced by the new value.
        val firePropertyObject =
            if (properties.containsKey("event_properties")) JSONObject(properties["event_properties"] as String)
            else JSONObject()

        firePropertyObject.put(key, value)

        properties["event_properties"] = firePropertyObject.toString()
    }

    fun addProperties(properties: Map<String, Any?>) {
        val firePropertyObject =
            if (this.properties.containsKey("event_properties")) JSONObject(this.properties["event_properties"] as String)
            else JSONObject()

        properties.forEach { entry ->
            firePropertyObject.put(entry.key, entry.value)
        }

        this.properties["event_properties"] = firePropertyObject.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BasePixelEventRequest) return false
        if (eventName != other.eventName) return false
        if (path != other.path) return false
        return isFunctional == other.isFunctional
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = result * 31 + path.hashCode()
        return result * 31 + if (isFunctional) 1 else 0
    }

    override fun toString(): String =
        "BasePixelEventRequest(eventName=$eventName, path=$path, isFunctional=$isFunctional)"

}
