package com.zendevia.livestream

import com.zendevia.di.module.DiModule

/**
 * A livestream engine the host app adds (TorbeDexConfig.Builder.addLivestreamPlayerInitializer).
 * Its [livestreamPlayerModule] binds a [LivestreamPlayer] factory under the name of the
 * [com.zendevia.common.livestream.LivestreamProvider] it plays; [LivestreamPlayerFactory] calls it
 * with the parameters it lists.
 */
interface LivestreamPlayerInitializer {
    val livestreamPlayerModule: DiModule
}
