/*
 * Asks the view model to connect its web socket each time the network is reported available; a
 * false value is ignored.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

internal class ConnectionChangeObserver(private val viewModel: LiveViewModel) {
    operator fun invoke(networkAvailable: Boolean) {
        if (networkAvailable) {
            viewModel.logger.i("${viewModel.streamable.id} - Network is available, trying to connect channel if not connected")
            viewModel.connectWebSocket()
        }
    }
}
