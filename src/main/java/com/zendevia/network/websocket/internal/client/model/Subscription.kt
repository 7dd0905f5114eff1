/*
 * Exposes the wrapped channel's params as the subscription payload, reading and writing them in
 * place.
 */
package com.zendevia.network.websocket.internal.client.model

import org.phoenixframework.Channel

internal data class Subscription(
    val channel: Channel
) {
    var payload: Map<String, Any?>
        get() = channel.params
        set(value) {
            channel.params = value
        }
}
