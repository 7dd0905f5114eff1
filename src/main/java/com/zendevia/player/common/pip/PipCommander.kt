package com.zendevia.player.common.pip

import com.zendevia.error.player.PipEnterError

/**
 * Command side of picture-in-picture: enter with the active player, close by embed (null closes any).
 * PipHelper is the one implementation (pipFeatureModule).
 */
internal interface PipCommander {
    fun enterPip(
        ignorePlayingState: Boolean,
        onEntered: ((Boolean) -> Unit)? = null,
        onFail: ((PipEnterError) -> Unit)? = null
    )

    fun closePip(embedInstanceId: String? = null)
}
