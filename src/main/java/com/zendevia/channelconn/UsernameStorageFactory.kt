/*
 * Builds UsernameStorage on top of the KeyValueStorage bound under the empty qualifier;
 * KeyValueStorage is not registered in this package, so it must already be available from the
 * module.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.username.UsernameStorage
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.storage.KeyValueStorage

class UsernameStorageFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> UsernameStorage {
    override fun invoke(holder: ParametersHolder): UsernameStorage {
        return UsernameStorage(module.provide(createKey("", KeyValueStorage::class.java), ParametersHolder()))
    }
}
