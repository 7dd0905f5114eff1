/*
 * Supplies the DI container with a new AdsPlayerLogger on each call, ignoring the parameters.
 */
package com.zendevia.ads.player

import com.zendevia.ads.player.internal.log.AdsPlayerLogger
import com.zendevia.di.common.ParametersHolder

internal object AdsPlayerLoggerProvider : (ParametersHolder) -> AdsPlayerLogger {
    override fun invoke(holder: ParametersHolder): AdsPlayerLogger = AdsPlayerLogger()
}
