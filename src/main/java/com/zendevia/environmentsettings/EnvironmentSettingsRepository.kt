/*
 * Exposes a single suspending fetch, so callers need a coroutine to obtain settings.
 */
package com.zendevia.environmentsettings

interface EnvironmentSettingsRepository {
    suspend fun fetch(): EnvironmentSettingsResult
}
