/*
 * Loads multihost livestream settings by calling the repository's fetch and returning its result
 * unchanged.
 */
package com.zendevia.livestream.settings.domain.usecase

import com.zendevia.livestream.MultihostLivestreamSettings
import com.zendevia.livestream.settings.domain.MultihostLivestreamSettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads multihost livestreaming settings.
 */
internal class LoadMultihostLivestreamSettingsUseCase(
    private val multihostLivestreamSettingsRepository: MultihostLivestreamSettingsRepository
) {

    suspend operator fun invoke(): MultihostLivestreamSettings {
        // The fetch runs on Dispatchers.IO, and the caller suspends until it finishes.
        return withContext(Dispatchers.IO) {
            multihostLivestreamSettingsRepository.fetch()
        }
    }
}
