/*
 * Turns an actions response JSON object into LivestreamReplayActions. deserialize reads the
 * entries array and passes each element to deserializeAction, which switches on action_type and
 * builds the matching LivestreamReplayAction; it also reads since from an optional next_page
 * object. Entries with an unknown action type, an unknown entity type, or no payload where one is
 * needed become null and are dropped. Missing required keys throw JSONException instead. Poll,
 * question and product are the only entity types recognized.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.common.toList

import org.json.JSONObject

internal object LivestreamReplayActionsDeserializer {
    private const val ACTION_ID_KEY = "action_id"
    private const val ELAPSED_TIME_KEY = "elapsed_time"
    private const val PAYLOAD_KEY = "payload"
    private const val ACTION_TYPE_KEY = "action_type"
    private const val ENTITY_TYPE_KEY = "entity_type"
    private const val ENTITY_ID_KEY = "entity_id"
    private const val ENTRIES_KEY = "entries"
    private const val SINCE_KEY = "since"
    private const val NEXT_PAGE_KEY = "next_page"
    private const val MESSAGE_TEXT_KEY = "text"
    private const val KEY_ENTITIES = "entities"
    private const val ENABLE_ENTITY_ACTION_TYPE = "enable_entity"
    private const val DISABLE_ENTITY_ACTION_TYPE = "disable_entity"
    private const val HIGHLIGHT_ENTITY_ACTION_TYPE = "highlight_entity"
    private const val UNHIGHLIGHT_ENTITY_ACTION_TYPE = "unhighlight_entity"
    private const val PIN_MESSAGE_ACTION_TYPE = "pin_message"
    private const val UNPIN_MESSAGE_ACTION_TYPE = "unpin_message"
    private const val STREAMER_JOIN_ACTION_TYPE = "streamer_join"
    private const val STREAMER_LEAVE_ACTION_TYPE = "streamer_leave"
    private const val COMPLETE_LIVE_STREAM_ACTION_TYPE = "complete_live_stream"
    private const val ENTITY_TYPE_POLL_VALUE = "poll"
    private const val ENTITY_TYPE_QUESTION_VALUE = "question"
    private const val ENTITY_TYPE_PRODUCT_VALUE = "product"

    /**
     * Used for enable and disable actions. getString throws if entity_id or entity_type is
     * missing, and any other entity_type yields null, so the action is dropped.
     */
    private fun deserializeLivestreamEntity(entityJson: JSONObject): LivestreamEntity? {
        val entityId = entityJson.getString(ENTITY_ID_KEY)
        return when (entityJson.getString(ENTITY_TYPE_KEY)) {
            ENTITY_TYPE_POLL_VALUE -> LivestreamEntity.PollEntity(entityId, null)
            ENTITY_TYPE_QUESTION_VALUE -> LivestreamEntity.QuestionEntity(entityId)
            ENTITY_TYPE_PRODUCT_VALUE -> LivestreamEntity.ProductEntity(entityId)
            else -> null
        }
    }

    private fun deserializeMessageText(messageJson: JSONObject): String {
        return messageJson.getString(MESSAGE_TEXT_KEY)
    }

    /**
     * Builds a highlight action from the payload. A MultiHighlightEntity is returned only when the
     * optional entities array yields two or more recognized entities. With zero or one, the array
     * is ignored and the payload's own entity_id and entity_type are read instead. For example, an
     * array holding a poll and an unknown type maps to one entity, so the single-entity path is
     * taken.
     */
    private fun createHighlightEntity(
        actionId: String,
        elapsedTime: Double,
        payloadJson: JSONObject
    ): LivestreamReplayAction? {
        val entitiesJsonArray = payloadJson.optJSONArray(KEY_ENTITIES)
        val entities = entitiesJsonArray?.toList()?.mapNotNull { it.toEntity() }

        // More than one entity yields a multi action, otherwise the payload itself is the entity
        if (!entities.isNullOrEmpty() && entities.size > 1) {
            return LivestreamReplayAction.MultiHighlightEntity(
                actionId,
                elapsedTime,
                entities
            )
        }
        // Returns null, dropping the action, when the payload's own entity_type is unrecognized.
        val entity = payloadJson.toEntity() ?: return null
        return LivestreamReplayAction.HighlightEntity(actionId, elapsedTime, entity)
    }

    /**
     * Mirrors createHighlightEntity for unhighlight actions, with the same two-or-more threshold
     * for the multi variant and the same fallback to the payload itself.
     */
    private fun createUnHighlightEntity(
        actionId: String,
        elapsedTime: Double,
        payloadJson: JSONObject
    ): LivestreamReplayAction? {
        val entitiesJsonArray = payloadJson.optJSONArray(KEY_ENTITIES)
        val entities = entitiesJsonArray?.toList()?.mapNotNull { it.toEntity() }
        if (!entities.isNullOrEmpty() && entities.size > 1) {
            return LivestreamReplayAction.MultiUnhighlightEntity(
                actionId,
                elapsedTime,
                entities
            )
        }
        val entity = payloadJson.toEntity() ?: return null
        return LivestreamReplayAction.UnhighlightEntity(actionId, elapsedTime, entity)
    }

    /**
     * Required fields are read strictly. A missing action_id, elapsed_time or action_type throws
     * JSONException, which ends deserialization of the whole response rather than skipping the
     * entry. The payload is optional here and is checked only by the types that use it.
     */
    private fun deserializeAction(actionJson: JSONObject): LivestreamReplayAction? {
        val actionId = actionJson.getString(ACTION_ID_KEY)
        val elapsedTime = actionJson.getDouble(ELAPSED_TIME_KEY)
        val payloadJson = actionJson.optJSONObject(PAYLOAD_KEY)
        return when (actionJson.getString(ACTION_TYPE_KEY)) {
            ENABLE_ENTITY_ACTION_TYPE -> {
                val entityJson = payloadJson ?: return null
                val livestreamEntity = deserializeLivestreamEntity(entityJson) ?: return null
                LivestreamReplayAction.EnableEntity(actionId, elapsedTime, livestreamEntity)
            }

            DISABLE_ENTITY_ACTION_TYPE -> {
                val entityJson = payloadJson ?: return null
                val livestreamEntity = deserializeLivestreamEntity(entityJson) ?: return null
                LivestreamReplayAction.DisableEntity(actionId, elapsedTime, livestreamEntity)
            }

            HIGHLIGHT_ENTITY_ACTION_TYPE -> {
                if (payloadJson == null) null
                else createHighlightEntity(actionId, elapsedTime, payloadJson)
            }

            UNHIGHLIGHT_ENTITY_ACTION_TYPE -> {
                if (payloadJson == null) null
                else createUnHighlightEntity(actionId, elapsedTime, payloadJson)
            }

            PIN_MESSAGE_ACTION_TYPE -> {
                // A payload without a text key throws here rather than returning null.
                if (payloadJson == null) null
                else LivestreamReplayAction.PinMessage(
                    actionId,
                    elapsedTime,
                    deserializeMessageText(payloadJson)
                )
            }

            // Unpin, streamer join, streamer leave and stream completion read nothing from the
            // payload, so they are built even when it is absent.
            UNPIN_MESSAGE_ACTION_TYPE -> LivestreamReplayAction.UnpinMessage(
                actionId,
                elapsedTime
            )

            STREAMER_JOIN_ACTION_TYPE -> LivestreamReplayAction.StreamerJoin(
                actionId,
                elapsedTime
            )

            STREAMER_LEAVE_ACTION_TYPE -> LivestreamReplayAction.StreamerLeave(
                actionId,
                elapsedTime
            )

            COMPLETE_LIVE_STREAM_ACTION_TYPE -> LivestreamReplayAction.CompleteLivestream(
                actionId,
                elapsedTime
            )

            else -> null
        }
    }

    private fun JSONObject.toEntity(): LivestreamEntity? {
        // A missing key makes get throw JSONException, and a value that is not a String makes the
        // cast throw ClassCastException.
        val entityId = this[ENTITY_ID_KEY] as String
        return when (this[ENTITY_TYPE_KEY] as String) {
            ENTITY_TYPE_POLL_VALUE -> LivestreamEntity.PollEntity(entityId, null)
            ENTITY_TYPE_QUESTION_VALUE -> LivestreamEntity.QuestionEntity(entityId)
            ENTITY_TYPE_PRODUCT_VALUE -> LivestreamEntity.ProductEntity(entityId)
            else -> null
        }
    }

    private fun deserializeEntries(responseJson: JSONObject): List<LivestreamReplayAction> {
        val entriesJsonArray = responseJson.optJSONArray(ENTRIES_KEY)
        // A missing entries array gives an empty list, and actions that deserialize to null are
        // filtered out, so the result never contains nulls.
        return entriesJsonArray?.toList()?.mapNotNull { deserializeAction(it) } ?: emptyList()
    }

    private fun deserializeNextPage(detailsJson: JSONObject?): Double? {
        // No next_page object means no further page, reported as a null since.
        val nextPageJson = detailsJson?.optJSONObject(NEXT_PAGE_KEY)
        return nextPageJson?.let { deserializeSince(it) }
    }

    private fun deserializeSince(nextPageJson: JSONObject): Double {
        // optDouble returns NaN when next_page exists but has no usable since value, so callers
        // can receive NaN rather than null.
        return nextPageJson.optDouble(SINCE_KEY)
    }

    internal fun deserialize(responseJson: JSONObject): LivestreamReplayActions {
        val entries = deserializeEntries(responseJson)
        val nextPage = deserializeNextPage(responseJson)
        return LivestreamReplayActions(entries, nextPage)
    }
}
