/*
 * Single-method callback that receives subtitle text and can be written as a Kotlin lambda.
 */
package com.zendevia.player.listeners

fun interface SubtitleListener {
    fun onSubtitleChanged(subtitle: String)
}
