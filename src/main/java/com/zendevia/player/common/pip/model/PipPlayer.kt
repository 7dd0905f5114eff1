/*
 * Holds an optional embed instance id and a picture-in-picture enabled flag for the active player.
 */
package com.zendevia.player.common.pip.model

internal data class PipPlayer(
    val embedInstanceId: String?,
    val isPipEnabledForActivePlayer: Boolean,
)
