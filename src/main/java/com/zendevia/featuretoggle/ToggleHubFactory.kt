/*
 * Assembles the feature toggle hub from three sources. The first reads toggles from a raw resource
 * through the app context. The second keeps toggles in key-value storage with a log writer. The
 * third fetches toggles over HTTP using the OAuth app id. Private helpers each build one source,
 * and create combines them.
 */
package com.zendevia.featuretoggle

import android.content.Context
import com.zendevia.featuretoggle.internal.FeatureToggleHub
import com.zendevia.featuretoggle.internal.FeatureToggleLogWriter
import com.zendevia.featuretoggle.internal.LocalToggleSource
import com.zendevia.featuretoggle.internal.LocalToggleStorage
import com.zendevia.featuretoggle.internal.RawResourceToggleSource
import com.zendevia.featuretoggle.internal.HttpToggleSource
import com.zendevia.featuretoggle.internal.ToggleSource
import com.zendevia.network.http.HttpClient
import com.zendevia.storage.KeyValueStorage

internal object ToggleHubFactory {

    private fun createDefaultToggleRepository(
        context: Context
    ): ToggleSource = RawResourceToggleSource(context)

    private fun createLocalToggleRepository(keyValueStorage: KeyValueStorage): LocalToggleSource =
        LocalToggleStorage(
            storage = keyValueStorage,
            logger = FeatureToggleLogWriter()
        )

    private fun createRemoteToggleRepository(
        httpClient: HttpClient,
        oauthAppId: String
    ): ToggleSource =
        HttpToggleSource(
            httpClient,
            oauthAppId
        )

    /**
     * Each call builds a new hub with new sources. The HTTP source fills primarySource, and the
     * raw-resource source fills remoteSource.
     */
    fun create(
        context: Context,
        httpClient: HttpClient,
        keyValueStorage: KeyValueStorage,
        oauthAppId: String
    ): ToggleHub = FeatureToggleHub(
        remoteSource = createDefaultToggleRepository(context),
        localSource = createLocalToggleRepository(keyValueStorage),
        primarySource = createRemoteToggleRepository(
            httpClient = httpClient,
            oauthAppId = oauthAppId
        )
    )
}
