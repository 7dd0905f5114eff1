package com.zendevia.imageloader

/**
 * Told when a load starts and whether it ended with a shown image or an error.
 */
public fun interface FwImageLoaderListener {
    public fun onAction(action: Action)

    public enum class Action { ON_START, ON_SUCCESS, ON_ERROR }
}
