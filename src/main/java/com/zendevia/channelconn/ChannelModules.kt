package com.zendevia.channelconn

import com.zendevia.di.module.DiModule

/** The global part of the channel graph: the username storage. */
val channelConnectionServiceModule: DiModule.() -> Unit = ChannelConnectionServiceRegistration

/** The full channel of one livestream page and all its data sources. */
val channelConnectorScopedModule: DiModule.() -> Unit = ChannelConnectorScopedRegistration

/** Status-only channels of feed elements, one per feedElementId passed as a lookup parameter. */
val lightChannelConnectorScopedModule: DiModule.() -> Unit = LightChannelConnectorRegistration
