package com.zendevia.datatracking.internal.commerce

import com.zendevia.environmentsettings.CommerceTrackingConfig

/**
 * Gives the commerce tracking settings: which events count as engagement, how long engagement and
 * traffic sources stay attributable, and which link parameters are traffic sources.
 */
internal interface CommerceConfigProvider {
    suspend fun getConfig(): CommerceTrackingConfig
}
