package com.zendevia.channelconn.internal

/** What the data sources read: the messages of the livestream channel. */
interface ChannelConnectionDependencies {
    val eventFlow: ConnectionEventFlow

    val connectionEvents: ConnectionEventFlow
}
