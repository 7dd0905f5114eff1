/*
 * Streams username events, which may be null, and updates the username through a suspending call
 * that returns a typed result.
 */
package com.zendevia.channelconn.username

import kotlinx.coroutines.flow.Flow

interface LivestreamUsernameDataSource {

    val usernameEventFlow: Flow<LivestreamUsername?>

    suspend fun updateUsername(username: String?): LivestreamUsernameUpdateResult
}
