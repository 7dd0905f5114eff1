package com.zendevia.datatracking.internal.commerce

import com.zendevia.environmentsettings.CommerceTrackingConfig
import com.zendevia.environmentsettings.EnvironmentSettingsRepository

/**
 * Reads the commerce tracking settings from the environment settings on every call, so a later
 * settings fetch takes effect.
 */
internal class CommerceConfigRepository(
    private val environmentSettingsRepository: EnvironmentSettingsRepository,
) : CommerceConfigProvider {
    override suspend fun getConfig(): CommerceTrackingConfig = getCommerceConfig()

    suspend fun getCommerceConfig(): CommerceTrackingConfig =
        environmentSettingsRepository.fetch().environmentConfig.commerceTrackingConfig
}
