package com.zendevia.ads

import com.zendevia.common.ad.AdSettings

/**
 * Gives the ad settings in effect for the current feed, or null when it has none.
 */
interface AdSettingsRepository {
    suspend fun getEffectiveAdSettings(): AdSettings?
}
