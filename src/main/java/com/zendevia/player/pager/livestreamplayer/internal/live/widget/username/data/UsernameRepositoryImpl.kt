/*
 * Exposes the livestream's current username as a StateFlow and forwards rename requests to the
 * data source. Username events and the last successful local rename are combined, and the local
 * value wins once it is set. Both flows run in a private main-thread scope that destroy() cancels,
 * after which they stop updating. Each rename result is logged and mapped to a domain success or a
 * failure with a cause string.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.username.data

import com.zendevia.channelconn.username.LivestreamUsernameDataSource
import com.zendevia.channelconn.username.LivestreamUsernameUpdateResult
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UpdateUsernameResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn

internal class UsernameRepositoryImpl(
    private val livestreamId: String,
    private val livestreamUsernameDataSource: LivestreamUsernameDataSource,
    private val logger: LivestreamLogger,
) : UsernameRepository {

    /**
     * SupervisorJob keeps a failure in one child coroutine from cancelling the others in this
     * scope.
     */
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Shared lazily, but usernameStateFlow collects it eagerly, so collection begins at
     * construction; it holds null until the data source emits.
     */
    private val usernameEventStateFlow = livestreamUsernameDataSource.usernameEventFlow.stateIn(
        scope = uiScope,
        started = SharingStarted.Lazily,
        initialValue = null
    )

    /**
     * Because the event flow below is filtered for non-null, combine emits nothing until a first
     * event arrives, so even a successful rename does not show before then.
     */
    private val _usernameStateFlow: MutableStateFlow<String?> = MutableStateFlow(null)

    // A locally updated username takes precedence over the one received from events
    override val usernameStateFlow: StateFlow<String?> = combine(
        _usernameStateFlow,
        usernameEventStateFlow.filterNotNull()
    ) { manualUsername, eventUsername ->
        manualUsername ?: eventUsername.username
    }.stateIn(
        scope = uiScope,
        started = SharingStarted.Eagerly,
        initialValue = null
    )

    override fun destroy() {
        uiScope.cancel()
    }

    override suspend fun updateUsername(username: String): UpdateUsernameResult {
        // The when is exhaustive over the data source's result types, so a new result type must be
        // handled here.
        return when (val result = livestreamUsernameDataSource.updateUsername(username)) {
            is LivestreamUsernameUpdateResult.Success -> {
                logger.v("$livestreamId - Username updated - ${result.newUsername}")
                // This is set only on success, so a failed rename leaves the published username
                // unchanged. Once set, it overrides every later event.
                _usernameStateFlow.value = result.newUsername
                UpdateUsernameResult.Success
            }

            LivestreamUsernameUpdateResult.Failure.NoConnection -> {
                logger.e("$livestreamId - Error updating username - No connection")
                UpdateUsernameResult.Failed(
                    cause = "No connection"
                )
            }

            LivestreamUsernameUpdateResult.Failure.TimeOut -> {
                logger.e("$livestreamId - Error updating username - TimeOut")
                UpdateUsernameResult.Failed(
                    cause = "TimeOut"
                )
            }

            is LivestreamUsernameUpdateResult.Failure.UnknownError -> {
                // Only the unknown-error case passes the data source's own cause through. The
                // other failures use fixed strings.
                logger.e("$livestreamId - Error updating username - Unknown error ${result.cause}")
                UpdateUsernameResult.Failed(
                    cause = result.cause
                )
            }
        }
    }
}
