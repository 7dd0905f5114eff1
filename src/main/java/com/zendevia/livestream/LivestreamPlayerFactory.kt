package com.zendevia.livestream

import android.webkit.URLUtil
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.parametersOf
import com.zendevia.livestream.settings.domain.usecase.LoadMultihostLivestreamSettingsUseCase
import kotlinx.coroutines.CancellationException

/**
 * Builds the player of a livestream with the engine registered for its provider. The engine's
 * factory (bound as [LivestreamPlayer] under the provider's name, e.g. "AGORA") gets the
 * livestream id (qualifier [LIVESTREAM_ID]), the [MultihostLivestreamSettings], the
 * [com.zendevia.common.livestream.MultihostLivestreamProviderPayload] and the playback URL
 * (qualifier [PLAYBACK_URL]).
 */
class LivestreamPlayerFactory internal constructor(
    private val loadMultihostLivestreamSettingsUseCase: LoadMultihostLivestreamSettingsUseCase,
) {
    suspend fun getLivestreamPlayer(
        streamableId: String,
        providerInfo: LivestreamProviderInfo,
        playbackUrl: String,
    ): LivestreamPlayerFactoryResult {
        val key = createKey(providerInfo.name.name, LivestreamPlayer::class.java)
        if (!GlobalDiScope.find(key)) return LivestreamPlayerFactoryResult.Error.MissingModule
        val payload = providerInfo.payload ?: return LivestreamPlayerFactoryResult.Error.UnknownPayload
        if (payload.token.isBlank()) return LivestreamPlayerFactoryResult.Error.InvalidPayload
        val settings = try {
            loadMultihostLivestreamSettingsUseCase()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return LivestreamPlayerFactoryResult.Error.FetchSettingsError
        }
        val player = GlobalDiScope.provideOrNull(
            key,
            parametersOf(
                DiParameter(streamableId, LIVESTREAM_ID),
                DiParameter(settings),
                DiParameter(payload),
                DiParameter(playbackUrl, PLAYBACK_URL),
            )
        ) ?: return LivestreamPlayerFactoryResult.Error.MissingModule
        if (player.isPlaybackUrlValidationRequired() && !URLUtil.isNetworkUrl(playbackUrl)) {
            return LivestreamPlayerFactoryResult.Error.InvalidPlaybackUrl
        }
        return LivestreamPlayerFactoryResult.Success(player)
    }

    companion object {
        const val LIVESTREAM_ID = "livestreamId"
        const val PLAYBACK_URL = "playbackUrl"
    }
}

sealed interface LivestreamPlayerFactoryResult {
    data class Success(val livestreamPlayer: LivestreamPlayer) : LivestreamPlayerFactoryResult

    sealed interface Error : LivestreamPlayerFactoryResult {
        /** No engine is registered for the provider. */
        object MissingModule : Error
        object FetchSettingsError : Error
        /** The provider's payload has no token. */
        object InvalidPayload : Error
        /** The engine plays from the playback URL, and it is not a network URL. */
        object InvalidPlaybackUrl : Error
        /** The channel gave no provider payload. */
        object UnknownPayload : Error
    }
}
