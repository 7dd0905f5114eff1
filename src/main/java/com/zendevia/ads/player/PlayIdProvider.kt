/*
 * Generates a new random UUID string each time a play id is requested.
 */
package com.zendevia.ads.player

import com.zendevia.di.common.ParametersHolder
import java.util.UUID

internal object PlayIdProvider : (ParametersHolder) -> String {
    override fun invoke(holder: ParametersHolder): String {
        return UUID.randomUUID().toString()
    }
}
