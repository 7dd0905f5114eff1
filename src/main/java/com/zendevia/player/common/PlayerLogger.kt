/*
 * Builds the log tag from the fixed prefix "Player" plus any feature tags joined by colons, so
 * PlayerLogger("Feed", "Video") logs under "Player:Feed:Video" and no tags gives "Player".
 */
package com.zendevia.player.common

import com.zendevia.logger.DefaultLogWriter

internal class PlayerLogger(vararg featureTag: String) : DefaultLogWriter {

    override val tag: String =
        if (featureTag.isEmpty()) {
            "$TAG"
        } else {
            "$TAG:${featureTag.joinToString(":")}"
        }

    companion object {
        private const val TAG = "Player"
    }
}
