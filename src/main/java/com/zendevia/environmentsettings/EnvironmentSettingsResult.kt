/*
 * Tags a fetched config as Default, Remote or Local. Every variant exposes environmentConfig, so
 * callers need to match on the variant only when its origin matters.
 */
package com.zendevia.environmentsettings

sealed interface EnvironmentSettingsResult {
    class Default(override val environmentConfig: EnvironmentConfig) : EnvironmentSettingsResult
    class Remote(override val environmentConfig: EnvironmentConfig) : EnvironmentSettingsResult
    class Local(override val environmentConfig: EnvironmentConfig) : EnvironmentSettingsResult

    val environmentConfig: EnvironmentConfig
}
