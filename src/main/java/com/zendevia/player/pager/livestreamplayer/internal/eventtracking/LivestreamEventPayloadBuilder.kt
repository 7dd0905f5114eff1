package com.zendevia.player.pager.livestreamplayer.internal.eventtracking

import com.zendevia.common.Interaction
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamProduct

/**
 * The event properties that every livestream tracking event carries: which livestream, how far into
 * it ([elapsedTime] in seconds), live or replay, and what is highlighted at that moment. Keys of
 * things not highlighted are left out.
 */
internal object LivestreamEventPayloadBuilder {

    fun build(
        streamable: Streamable,
        elapsedTime: Double,
        isLive: Boolean,
        highlightedProducts: List<LivestreamProduct>,
        poll: Interaction.Poll?,
        question: Interaction.Question?,
    ): Map<String, Any> = buildMap {
        put("_live_stream_id", streamable.id)
        put("elapsed_time", elapsedTime)
        put("is_live", isLive)
        if (highlightedProducts.isNotEmpty()) {
            put("_highlighted_product_ids", highlightedProducts.joinToString(",") { it.id })
        }
        poll?.let { put("_poll_id", it.id) }
        question?.let { put("_question_id", it.id) }
    }
}
