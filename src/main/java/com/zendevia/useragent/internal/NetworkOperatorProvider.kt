/*
 * Returns the telephony network operator name; any failure, including a null or wrongly typed
 * system service failing the cast, yields an empty string.
 */
package com.zendevia.useragent.internal

import android.content.Context
import android.telephony.TelephonyManager

internal class NetworkOperatorProvider(private val infoHelper: UserAgentInfoHelperImpl) : () -> String? {

    override fun invoke(): String? {
        return runCatching {
            (infoHelper.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName
        }.getOrDefault("")
    }
}
