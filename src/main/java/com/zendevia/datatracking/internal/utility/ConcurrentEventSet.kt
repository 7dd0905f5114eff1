/*
 * A set of tracking requests that several threads can change at once, stored as the keys of a
 * ConcurrentHashMap whose values are all Unit. Single-element calls go straight to the map, and
 * the bulk calls are built from them.
 */
package com.zendevia.datatracking.internal.utility

import com.zendevia.datatracking.internal.request.TrackingRequest
import java.util.concurrent.ConcurrentHashMap

internal class ConcurrentEventSet : MutableSet<TrackingRequest> {
    internal val backingMap = ConcurrentHashMap<TrackingRequest, Unit>()

    override val size: Int
        get() = backingMap.size

    override fun clear() {
        backingMap.clear()
    }

    override fun addAll(elements: Collection<TrackingRequest>): Boolean {
        // Mapping first calls add on every element before checking, so adding [a, b] when only a
        // is present still adds b and returns true.
        return elements.map { add(it) }.any { it }
    }

    override fun add(element: TrackingRequest): Boolean {
        // put gives back the previous value, which is null only for a new key.
        return backingMap.put(element, Unit) == null
    }

    override fun contains(element: TrackingRequest): Boolean {
        return backingMap.containsKey(element)
    }

    override fun containsAll(elements: Collection<TrackingRequest>): Boolean {
        return backingMap.keys.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return backingMap.isEmpty()
    }

    override fun iterator(): MutableIterator<TrackingRequest> {
        return backingMap.keys.iterator()
    }

    override fun removeAll(elements: Collection<TrackingRequest>): Boolean {
        return elements.map { remove(it) }.any { it }
    }

    override fun retainAll(elements: Collection<TrackingRequest>): Boolean {
        // Works out which keys are not in elements, then removes them.
        return removeAll(backingMap.keys.minus(elements.toSet()))
    }

    override fun remove(element: TrackingRequest): Boolean {
        return backingMap.remove(element) != null
    }
}
