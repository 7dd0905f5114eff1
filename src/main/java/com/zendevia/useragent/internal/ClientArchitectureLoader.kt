package com.zendevia.useragent.internal

import android.os.Build

/**
 * The device's preferred ABI (for example "arm64-v8a"), the user-agent's FWCA field; "" if the
 * device lists none.
 */
internal class ClientArchitectureLoader(@Suppress("UNUSED_PARAMETER") infoHelper: UserAgentInfoHelperImpl) : () -> String {
    override fun invoke(): String = Build.SUPPORTED_ABIS.firstOrNull().orEmpty()
}
