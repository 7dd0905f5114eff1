/*
 * Builds multihost livestream settings from the environment settings repository reached through
 * its owner. It saves the result into the owner's cachedSettings only when the fetch result is
 * Remote.
 */
package com.zendevia.livestream.internal.settings.data

import com.zendevia.livestream.MultihostLivestreamLayout
import com.zendevia.livestream.MultihostLivestreamSettings
import com.zendevia.environmentsettings.EnvironmentSettingsResult

/**
 * Fetches multihost livestreaming settings and caches them when they come from the remote source.
 */
internal class FetchMultihostSettings(private val owner: MultihostLivestreamSettingsRepositoryImpl) {

    suspend fun invoke(): MultihostLivestreamSettings {
        val result = owner.environmentSettingsRepository.fetch()
        val multiStreamConfig = result.environmentConfig.multiStreamConfig

        return MultihostLivestreamSettings(
            appId = multiStreamConfig.appId,
            layouts = multiStreamConfig.layouts.mapValues {
                // Each layout map entry keeps its key, and each layout in its list is copied field
                // by field, so an empty list stays empty.
                it.value.map { layout ->
                    MultihostLivestreamLayout(
                        height = layout.height,
                        width = layout.width,
                        xAxis = layout.xAxis,
                        yAxis = layout.yAxis
                    )
                }
            }
        ).also { settings ->
            if (result is EnvironmentSettingsResult.Remote) {
                // Results that are not Remote are still returned, but the previously cached
                // settings are left unchanged.
                owner.cachedSettings = settings
            }
        }
    }
}
