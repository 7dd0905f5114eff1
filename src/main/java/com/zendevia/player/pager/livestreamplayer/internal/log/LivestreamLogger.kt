/*
 * Supplies the log tag for livestream code through the DefaultLogWriter tag property.
 */
package com.zendevia.player.pager.livestreamplayer.internal.log

import com.zendevia.logger.DefaultLogWriter

internal class LivestreamLogger(vararg featureTag: String) :
    DefaultLogWriter {
    /**
     * For example, feature tags ("replay", "ui") yield "Livestream:replay:ui".
     */
    override val tag = if (featureTag.isEmpty()) {
        TAG
    } else {
        "$TAG:${featureTag.joinToString(":")}"
    }

    companion object {
        private const val TAG = "Livestream"
    }
}
