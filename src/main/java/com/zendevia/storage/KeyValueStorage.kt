package com.zendevia.storage

/**
 * Persistent key-value storage. Each getter returns its default when the key holds no value.
 */
interface KeyValueStorage {
    fun clearValue(key: String)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getFloat(key: String, defaultValue: Float): Float

    fun getInt(key: String, defaultValue: Int): Int

    fun getLong(key: String, defaultValue: Long = 0L): Long

    fun getString(key: String, defaultValue: String = ""): String

    /**
     * Stores a Boolean, Int, Float, Long or String value under [key].
     */
    fun setValue(key: String, value: Any?)
}
