/*
 * Feature flag store with a suspending init, per-key lookups and the full flag set.
 */
package com.zendevia.featuretoggle

public interface ToggleHub {

    val allFlags: Set<Toggle>

    suspend fun init()

    fun getFlag(toggleName: String): Boolean
}
