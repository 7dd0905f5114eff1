/*
 * Marks livestreams as entered or exited by id, and answers whether a given one is currently
 * entered.
 */
package com.zendevia.player.common.storyblock

internal interface StoryBlockEnteredLivestreamController {
    fun onLivestreamEntered(livestreamId: String)
    fun isEntered(livestreamId: String): Boolean
    fun onLivestreamExited(livestreamId: String)
}
