package com.zendevia.featuretoggle.internal

import com.zendevia.featuretoggle.Toggle
import com.zendevia.featuretoggle.ToggleHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FeatureToggleHub(
    private val remoteSource: ToggleSource,
    private val localSource: LocalToggleSource,
    private val primarySource: ToggleSource
) : ToggleHub {

    private val toggles = mutableSetOf<Toggle>()

    override val allFlags: Set<Toggle> get() {
        return toggles
    }

    override fun getFlag(key: String): Boolean {
        // A key with no loaded toggle reads as false.
        return toggles.firstOrNull { it.key == key }?.value ?: false
    }

    override suspend fun init(): Unit = withContext(Dispatchers.IO) {
        // Sources are tried in order: primary (the server), local cache, then remoteSource (the
        // bundled defaults). The first non-empty set wins, and later sources are not loaded.
        val primaryToggles = primarySource.loadToggles()

        if (primaryToggles.isNotEmpty()) {
            (localSource as LocalToggleStorage).saveToggles(primaryToggles)
            toggles.addAll(primaryToggles)
            return@withContext
        }

        val localToggles = (localSource as LocalToggleStorage).loadToggles()
        if (localToggles.isNotEmpty()) {
            toggles.addAll(localToggles)
            return@withContext
        }

        // The bundled set is cached even when empty.
        val remoteToggles = remoteSource.loadToggles()
        (localSource as LocalToggleStorage).saveToggles(remoteToggles)
        toggles.addAll(remoteToggles)
    }
}
