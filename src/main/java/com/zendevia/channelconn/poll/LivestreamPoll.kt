package com.zendevia.channelconn.poll

/** A poll of the livestream; options are told apart by their text, [LivestreamPollOption.answerId]. */
data class LivestreamPoll(
    val id: String,
    val prompt: String,
    val options: List<LivestreamPollOption>,
    val tally: LivestreamPollTally,
)

data class LivestreamPollOption(val answerId: String)

/** Votes per answerId, and all votes. */
data class LivestreamPollTally(val entries: Map<String, Int>, val totalVotes: Int)
