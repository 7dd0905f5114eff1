/*
 * Serializable record of one subtitle track: its key, locale and url.
 */
package com.zendevia.player.common

import java.io.Serializable

data class Subtitle(
    val key: String,
    val locale: String,
    val url: String
) : Serializable {
    companion object {
        const val serialVersionUID: Long = 1
    }
}
