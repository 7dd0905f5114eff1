/*
 * The result of sending a heart: success, or failure with a reason text.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain

internal sealed interface SendHeartResult {
    object Success : SendHeartResult

    data class Failed(val reason: String) : SendHeartResult
}
