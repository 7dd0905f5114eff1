package com.zendevia.featuretoggle.internal

import com.zendevia.featuretoggle.Toggle

/**
 * Toggles kept on the device between runs.
 */
internal interface LocalToggleSource {
    suspend fun loadToggles(): Set<Toggle>
}
