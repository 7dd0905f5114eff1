/*
 * Wires the full channel connector scope into a DiModule: each of the sixteen bindings is
 * registered through singleProvide under the empty qualifier, with a factory that resolves its own
 * inputs back from the same module. ChannelConnection is the root; ChannelConnectionDependencies,
 * ChannelSender and LivestreamWebSocketController resolve to the connection itself. Every data
 * source pulls the dependencies, and some also pull the sender or the ChannelEntityMapper.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnection
import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.ChannelSender
import com.zendevia.channelconn.internal.entity.ChannelEntityMapper
import com.zendevia.channelconn.announcement.LivestreamAnnouncementDataSource
import com.zendevia.channelconn.chat.LivestreamChatDataSource
import com.zendevia.channelconn.heart.LivestreamHeartDataSource
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageDataSource
import com.zendevia.channelconn.poll.LivestreamPollDataSource
import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.channelconn.question.LivestreamQuestionDataSource
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.streamer.LivestreamStreamerDataSource
import com.zendevia.channelconn.username.LivestreamUsernameDataSource
import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource
import com.zendevia.di.module.DiModule

object ChannelConnectorScopedRegistration : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        // Each factory only stores the module in its constructor and resolves its inputs inside
        // invoke, so a binding may be listed before the ones it depends on.
        module.singleProvide(ChannelConnection::class.java, "", ChannelConnectionFactory(module))
        module.singleProvide(ChannelConnectionDependencies::class.java, "", ChannelConnectionDependenciesFactory(module))
        // ChannelSender, LivestreamWebSocketController and ChannelConnectionDependencies all
        // resolve through the ChannelConnection key, so changing that binding changes all three.
        module.singleProvide(ChannelSender::class.java, "", ChannelSenderFactory(module))
        module.singleProvide(LivestreamWebSocketController::class.java, "", WebSocketControllerFactory(module))
        module.singleProvide(LivestreamStatusDataSource::class.java, "", StatusDataSourceFactory(module))
        module.singleProvide(LivestreamViewerCountDataSource::class.java, "", ViewerCountDataSourceFactory(module))
        module.singleProvide(LivestreamUsernameDataSource::class.java, "", ChannelUsernameDataSourceFactory(module))
        module.singleProvide(LivestreamChatDataSource::class.java, "", ChatDataSourceFactory(module))
        module.singleProvide(LivestreamPinMessageDataSource::class.java, "", PinMessageDataSourceFactory(module))
        module.singleProvide(LivestreamHeartDataSource::class.java, "", HeartDataSourceFactory(module))
        // ChannelEntityMapper is needed by the poll, question and product sources and itself needs
        // the dependencies and the sender.
        module.singleProvide(ChannelEntityMapper::class.java, "", ChannelEntityMapperFactory(module))
        module.singleProvide(LivestreamPollDataSource::class.java, "", PollDataSourceFactory(module))
        module.singleProvide(LivestreamQuestionDataSource::class.java, "", QuestionDataSourceFactory(module))
        module.singleProvide(LivestreamProductDataSource::class.java, "", ProductDataSourceFactory(module))
        module.singleProvide(LivestreamStreamerDataSource::class.java, "", StreamerDataSourceFactory(module))
        module.singleProvide(LivestreamAnnouncementDataSource::class.java, "", AnnouncementDataSourceFactory(module))
    }
}
