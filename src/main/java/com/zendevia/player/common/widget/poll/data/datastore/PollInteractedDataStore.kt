package com.zendevia.player.common.widget.poll.data.datastore

import com.zendevia.common.Interaction
import com.zendevia.gson.Gson
import com.zendevia.gson.JsonParseException
import com.zendevia.player.common.PlayerLogger
import com.zendevia.storage.KeyValueStorage

/**
 * The polls this device voted in, each kept as it was after the vote (the chosen option and the
 * tallies), so a poll shows answered again after the page or the app is restarted.
 */
internal class PollInteractedDataStore(
    private val storage: KeyValueStorage,
    private val gson: Gson,
    private val logger: PlayerLogger,
) {
    fun getInteractedPoll(id: String): Interaction.Poll? = storage.getString(KEY_PREFIX + id).takeIf { it.isNotEmpty() }?.let {
        try {
            gson.fromJson(it, Interaction.Poll::class.java)
        } catch (e: JsonParseException) {
            logger.e("Stored poll $id is unreadable", e = e)
            null
        }
    }

    fun storeInteractedPoll(poll: Interaction.Poll) {
        storage.setValue(KEY_PREFIX + poll.id, gson.toJson(poll))
    }

    private companion object {
        const val KEY_PREFIX = "poll_interacted_"
    }
}
