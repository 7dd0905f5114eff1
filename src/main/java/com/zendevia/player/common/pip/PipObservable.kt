package com.zendevia.player.common.pip

import kotlinx.coroutines.flow.StateFlow

/**
 * Read side of picture-in-picture state: which embed is in PiP and whether PiP can be entered.
 * PipHelper is the one implementation (pipFeatureModule).
 */
internal interface PipObservable {
    /** A null id asks about any embed. */
    fun isInPipMode(embedInstanceId: String?): Boolean
    fun getEmbedInstanceId(): String?
    fun getContentId(): String?
    fun isPipAllowed(): Boolean
    fun isInPipModeStateFlow(): StateFlow<Boolean>
}
