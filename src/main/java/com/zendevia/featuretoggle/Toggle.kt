/*
 * One feature flag: its key and whether it is on.
 */
package com.zendevia.featuretoggle

public data class Toggle(
    val key: String,
    val value: Boolean
)
