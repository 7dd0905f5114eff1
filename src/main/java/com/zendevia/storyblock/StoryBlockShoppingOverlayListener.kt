package com.zendevia.storyblock

/**
 * Listener for shopping overlay state changes within StoryBlock.
 */
interface StoryBlockShoppingOverlayListener {
    /**
     * Called when the shopping overlay state changes.
     */
    fun onShoppingOverlayStateChanged(isShopping: Boolean)
}
