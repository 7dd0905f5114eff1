package com.zendevia.livestream.settings.domain

import com.zendevia.livestream.MultihostLivestreamSettings

/**
 * Repository used to fetch multihost livestreaming settings.
 */
interface MultihostLivestreamSettingsRepository {
    /**
     * Fetches multihost livestreaming settings.
     */
    suspend fun fetch(): MultihostLivestreamSettings
}
