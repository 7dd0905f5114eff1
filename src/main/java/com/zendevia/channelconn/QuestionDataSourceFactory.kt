/*
 * Supplies the question data source as a QuestionHandler that receives the connection dependencies
 * and the ChannelEntityMapper resolved from the module.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.internal.ChannelConnectionDependencies
import com.zendevia.channelconn.internal.entity.ChannelEntityMapper
import com.zendevia.channelconn.internal.question.QuestionHandler
import com.zendevia.channelconn.question.LivestreamQuestionDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

class QuestionDataSourceFactory internal constructor(private val module: DiModule) :
    (ParametersHolder) -> LivestreamQuestionDataSource {
    override fun invoke(holder: ParametersHolder): LivestreamQuestionDataSource {
        // The arguments go to the named parameters dependencies and entityMapper; both lookups
        // ignore the invoke holder and use the empty qualifier.
        return QuestionHandler(
            dependencies = module.provide(createKey("", ChannelConnectionDependencies::class.java), ParametersHolder()),
            entityMapper = module.provide(createKey("", ChannelEntityMapper::class.java), ParametersHolder())
        )
    }
}
