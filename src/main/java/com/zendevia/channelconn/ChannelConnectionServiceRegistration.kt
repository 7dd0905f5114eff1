/*
 * Registers UsernameStorage under the empty qualifier through singleProvide, built by
 * UsernameStorageFactory from the same module.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.username.UsernameStorage
import com.zendevia.di.module.DiModule

object ChannelConnectionServiceRegistration : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        module.singleProvide(UsernameStorage::class.java, "", UsernameStorageFactory(module))
    }
}
