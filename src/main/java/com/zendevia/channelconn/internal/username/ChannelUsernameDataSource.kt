/*
 * Updates the chat username over the channel and exposes username events taken from the
 * connection's message stream. updateUsername sends an update_username message and maps the reply
 * to a result. On success it stores or clears chat_username, then pushes the new value into the
 * connection payload. The username event flow is built once, at construction, from the connection
 * events and this instance.
 */
package com.zendevia.channelconn.internal.username

import com.zendevia.channelconn.internal.ChannelConnection
import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.ChannelMessage
import com.zendevia.channelconn.internal.ChannelSender
import com.zendevia.channelconn.internal.ErrorResponse
import com.zendevia.channelconn.internal.NoConnectionResponse
import com.zendevia.channelconn.internal.OkResponse
import com.zendevia.channelconn.internal.ResponseTimeOut
import com.zendevia.channelconn.username.LivestreamUsername
import com.zendevia.channelconn.username.LivestreamUsernameDataSource
import com.zendevia.channelconn.username.LivestreamUsernameUpdateResult
import kotlinx.coroutines.flow.Flow

internal class ChannelUsernameDataSource(
    dependencies: ChannelConnectionDependencies,
    private val sender: ChannelSender,
    private val storage: UsernameStorage
): LivestreamUsernameDataSource {

    companion object{
        /**
         * The event names LivestreamUsernameFlow accepts; only phx_reply is listed.
         */
        val replyEvents:List<String> = listOf(
                "phx_reply",
            )
    }

    private val usernameEvent = UsernameFlow(
        dependencies.connectionEvents,
        this
    )
    /**
     * Each read casts usernameEvent to the interface's nullable flow type.
     */
    override val usernameEventFlow: Flow<LivestreamUsername?>
        get() = usernameEvent as Flow<LivestreamUsername?>

    /**
     * The when has no else, so these four branches cover every response type send can return; only
     * an OK reply touches storage.
     */
    override suspend fun updateUsername(username: String?): LivestreamUsernameUpdateResult {
        return when (val response = sender.send(
            ChannelMessage(
                event = "update_username",
                payload = mapOf("username" to username),
                status = null
            )
        )) {
            is ErrorResponse -> LivestreamUsernameUpdateResult.Failure.UnknownError(cause = response.error)
            is NoConnectionResponse -> LivestreamUsernameUpdateResult.Failure.NoConnection
            is OkResponse -> {
                // A null username clears the stored value instead of saving it.
                if(username != null) {
                    storage.setValue("chat_username", username)
                } else {
                    storage.clearValue("chat_username")
                }
                // Refresh the connection payload with the stored username
                (sender as ChannelConnection).also{
                    // Runs after storage is written, so the read below sees the new name; a blank
                    // or empty stored name is put in the payload as null. This step requires the
                    // sender to be a ChannelConnection.
                    it.payloads.updatePayload(
                        payload = mapOf(
                            "uuid" to it.uuid,
                            "username" to it.storage.getString("chat_username").takeIf { !it.isNullOrBlank() }
                        )
                    )
                }
                // The reply's message is optional: if it is absent, Success carries null.
                LivestreamUsernameUpdateResult.Success(response.message.payload["message"] as String?)
            }
            is ResponseTimeOut -> LivestreamUsernameUpdateResult.Failure.TimeOut
        }
    }
}
