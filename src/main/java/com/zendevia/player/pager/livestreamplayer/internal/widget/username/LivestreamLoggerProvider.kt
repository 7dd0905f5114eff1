/*
 * Supplies a LivestreamLogger tagged "Live" and "Username" for the username feature, whatever
 * parameters are passed in.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username

import com.zendevia.di.common.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger

internal object LivestreamLoggerProvider : (ParametersHolder) -> LivestreamLogger {

    override fun invoke(holder: ParametersHolder): LivestreamLogger {
        return LivestreamLogger("Live", "Username")
    }
}
