/*
 * Combines the in-memory cache with the remote check to unlock a gateway by id. unlockGateway
 * answers from the cache first; otherwise it asks the server, maps the answer onto the domain
 * result type, and stores the id only after a successful check. The unlocked-id flow and
 * isUnlocked both read the same cache, so a success becomes visible to observers.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.data

import com.zendevia.logger.LogTarget
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.domain.ShowroomGatewayRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.domain.model.ShowroomGatewayUnlockResult
import kotlinx.coroutines.flow.StateFlow

internal class ShowroomGatewayRepositoryImpl(
    private val cache: ShowroomGatewayCache,
    private val remoteService: ShowroomGatewayRemoteService,
    private val logger: LivestreamLogger,
) : ShowroomGatewayRepository {

    override val unlockedIdsStateFlow: StateFlow<List<String>>
        get() = cache.cacheStateFlow

    override fun isUnlocked(id: String): Boolean {
        return cache.isUnlocked(id)
    }

    override suspend fun unlockGateway(
        id: String,
        password: String,
    ): ShowroomGatewayUnlockResult {
        // An id already in the cache skips the network call, so the password is not checked again.
        if (isUnlocked(id)) {
            return ShowroomGatewayUnlockResult.Unlocked
        }

        // Unauthorized and InvalidPassword both become WrongPassword; only UnknownError is logged,
        // then passed on with its throwable.
        return when (val response = remoteService.validatePassword(id, password)) {
            is ShowroomGatewayRemoteService.ShowroomGatewayUnlockResult.Error.Unauthorized,
            is ShowroomGatewayRemoteService.ShowroomGatewayUnlockResult.Error.InvalidPassword,
            -> {
                ShowroomGatewayUnlockResult.Error.WrongPassword
            }

            is ShowroomGatewayRemoteService.ShowroomGatewayUnlockResult.Error.UnknownError -> {
                logger.w(
                    target = LogTarget.INTERNAL,
                    e = response.e,
                ) {
                    "Showroom Gateway unlocking failed"
                }
                ShowroomGatewayUnlockResult.Error.UnknownError(response.e)
            }

            is ShowroomGatewayRemoteService.ShowroomGatewayUnlockResult.Success -> {
                cache.storeUnlocked(id)
                ShowroomGatewayUnlockResult.Unlocked
            }
        }
    }
}
