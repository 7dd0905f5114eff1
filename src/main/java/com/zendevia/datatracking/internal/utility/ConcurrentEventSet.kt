package com.zendevia.datatracking.internal.utility

import java.util.concurrent.ConcurrentHashMap

internal class ConcurrentEventSet : MutableSet<Any> {
    private val backingMap = ConcurrentHashMap<Any, Unit>()

    override val size: Int
        get() = backingMap.size

    override fun clear() {
        backingMap.clear()
    }

    override fun addAll(elements: Collection<Any>): Boolean {
        // map visits every element before any runs, so all are added even after one returns true.
        return elements.map { add(it) }.any { it }
    }

    override fun add(element: Any): Boolean {
        // put returns null only when the key was absent, so checking and inserting happen as one
        // atomic step.
        return backingMap.put(element, Unit) == null
    }

    override fun contains(element: Any): Boolean {
        return backingMap.containsKey(element)
    }

    override fun containsAll(elements: Collection<Any>): Boolean {
        return backingMap.keys.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return backingMap.isEmpty()
    }

    override fun iterator(): MutableIterator<Any> {
        return backingMap.keys.iterator()
    }

    override fun removeAll(elements: Collection<Any>): Boolean {
        return elements.map { remove(it) }.any { it }
    }

    override fun retainAll(elements: Collection<Any>): Boolean {
        // Keys added by other threads during this call are kept.
        return removeAll(backingMap.keys.minus(elements.toSet()))
    }

    override fun remove(element: Any): Boolean {
        return backingMap.remove(element) != null
    }
}
