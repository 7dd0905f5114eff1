package com.zendevia.channelconn

import com.zendevia.channelconn.poll.LivestreamPoll

/**
 * Something the host can highlight, disable or ask viewers to answer during a livestream.
 */
sealed interface LivestreamEntity {
    val id: String

    /** A poll; [poll] carries its content and tally when the event that names it does. */
    data class PollEntity(override val id: String, val poll: LivestreamPoll?) : LivestreamEntity

    data class QuestionEntity(override val id: String) : LivestreamEntity

    data class ProductEntity(override val id: String) : LivestreamEntity
}
