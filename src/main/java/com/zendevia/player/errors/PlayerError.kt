/*
 * Carries a player failure as a numeric code, a message and an optional cause.
 */
package com.zendevia.player.errors

data class PlayerError(val code: Int, val message: String, val throwable: Throwable?)
