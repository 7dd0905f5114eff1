/*
 * A DefaultLogWriter whose tag is fixed to "AdsPlayer".
 */
package com.zendevia.ads.player.internal.log

import com.zendevia.logger.DefaultLogWriter

internal class AdsPlayerLogger : DefaultLogWriter {
    override val tag: String = "AdsPlayer"
}
