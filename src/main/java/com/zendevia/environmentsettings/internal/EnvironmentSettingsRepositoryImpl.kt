/*
 * Settings come from the remote source, which returns the raw JSON together with its parsed
 * config. Only the raw JSON is stored, under one fixed key. When the remote fetch gives null, the
 * stored JSON is parsed again; when that fails too, a built-in config is used. Each result is
 * tagged Remote, Local or Default, so callers can tell where the settings came from.
 */
package com.zendevia.environmentsettings.internal

import com.zendevia.environmentsettings.EnvironmentConfig
import com.zendevia.environmentsettings.EnvironmentSettingsRepository
import com.zendevia.environmentsettings.EnvironmentSettingsResult
import com.zendevia.environmentsettings.MultiStreamConfig
import com.zendevia.environmentsettings.MultiStreamConfigLayout
import com.zendevia.environmentsettings.internal.log.EnvironmentSettingsLogWriter
import com.zendevia.logger.LogTarget

/**
 * Settings from the server, kept in storage; when the server fails, the last kept settings, and
 * when there are none, the defaults.
 */
internal class EnvironmentSettingsRepositoryImpl(
    private val remoteDataSource: RemoteSettingsDataSource,
    private val localDataSource: EnvironmentSettingsStore,
    private val logger: EnvironmentSettingsLogWriter,
) : EnvironmentSettingsRepository {

    override suspend fun fetch(): EnvironmentSettingsResult {
        // Stores the server's text rather than the parsed config, so a later fallback parses it
        // with the same parser.
        remoteDataSource.fetch()?.let { (json, config) ->
            localDataSource.storage.setValue(STORAGE_KEY, json)
            return EnvironmentSettingsResult.Remote(config)
        }
        loadLocal()?.let { return EnvironmentSettingsResult.Local(it) }
        logger.i("No environment settings from the server or storage, using the defaults", LogTarget.INTERNAL, null)
        return EnvironmentSettingsResult.Default(defaultConfig)
    }

    /** The kept settings; ones that no longer parse are logged and cleared. */
    private fun loadLocal(): EnvironmentConfig? {
        val json = localDataSource.storage.getString(STORAGE_KEY)
        // An empty stored value counts as no kept settings, and parsing is skipped.
        if (json.isEmpty()) return null
        return try {
            localDataSource.parser.parse(json)
        } catch (e: Exception) {
            localDataSource.logWriter.e("Kept environment settings do not parse: $json", LogTarget.INTERNAL, e)
            // Clearing the value that fails to parse stops later fetches from logging the same
            // failure each time.
            localDataSource.storage.clearValue(STORAGE_KEY)
            null
        }
    }

    private companion object {
        const val STORAGE_KEY = "ENVIRONMENT_SETTINGS_PREF_KEY"

        /** No multi-stream app id is known without the server. */
        @Suppress("UNCHECKED_CAST")
        val defaultConfig = EnvironmentConfig(
            MultiStreamConfig("", EnvironmentDefaults.layoutsByCount as Map<Int, List<MultiStreamConfigLayout>>),
            EnvironmentDefaults.defaultCommerceTrackingConfig,
            EnvironmentDefaults.defaultEventTrackingConfig,
        )
    }
}
