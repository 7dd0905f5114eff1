/*
 * Maps JSON fragments from feed responses to models. Error objects become a not-found marker or an
 * error carrying a message, and node objects are picked by __typename and deserialized with Gson.
 * The logger and the Gson instance are looked up from the global DI scope on first use, so that
 * scope must provide both before any parse runs.
 */
package com.zendevia.feed.internal.serialization

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.feed.FeedLogger
import com.zendevia.feed.internal.FeedError
import com.zendevia.feed.internal.FeedNotFound
import com.zendevia.feed.internal.FeedResponse
import com.zendevia.feed.internal.remote.model.LivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.NodeRemoteModel
import com.zendevia.feed.internal.remote.model.ShowroomLivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.VideoRemoteModel
import com.zendevia.gson.Gson
import com.zendevia.gson.JsonSyntaxException
import org.json.JSONException
import org.json.JSONObject

internal object RemoteResultMappers {

    // Dependencies are resolved lazily from the global DI scope
    private val feedLogger: FeedLogger by ParametersHolder().let { parametersHolder ->
        SynchronizedLazyImpl({
            val key = createKey("", FeedLogger::class.java)
            val instance: FeedLogger? = GlobalDiScope.provide(key, parametersHolder)
            instance ?: throw IllegalStateException("No value found for type ${FeedLogger::class.java}")
        }, null)
    }
    private val gson: Gson by ParametersHolder().let { parametersHolder ->
        SynchronizedLazyImpl({
            val key = createKey("", Gson::class.java)
            val instance: Gson? = GlobalDiScope.provide(key, parametersHolder)
            instance ?: throw IllegalStateException("No value found for type ${Gson::class.java}")
        }, null)
    }

    /**
     * A missing __typename reads as an empty string and takes the else branch. A missing or blank
     * message becomes Unknown, so {"message":"  "} gives FeedError("Unknown").
     */
    fun parseError(errorObject: JSONObject): FeedResponse {
        return when (errorObject.optString("__typename")) {
            "FeedNotFoundError" -> FeedNotFound
            else -> {
                val message = errorObject.optString("message").ifBlank {
                    "Unknown"
                }
                FeedError(message)
            }
        }
    }

    /**
     * The whole node is turned back into JSON text and handed to Gson with the class that matches
     * its __typename. Unknown types, a missing __typename or malformed content are logged and give
     * null, so callers skip the node.
     */
    fun parseNode(nodeObject: JSONObject): NodeRemoteModel? {
        return try {
            val typename = nodeObject.getString("__typename")

            when (typename) {
                "LiveStream" -> {
                    gson.fromJson(nodeObject.toString(), LivestreamRemoteModel::class.java)
                }
                "Video" -> {
                    gson.fromJson(nodeObject.toString(), VideoRemoteModel::class.java)
                }
                "ShowroomLivestream" -> {
                    gson.fromJson(nodeObject.toString(), ShowroomLivestreamRemoteModel::class.java)
                }
                else -> {
                    feedLogger.e("Cannot deserialize unsupported node type: $typename")
                    null
                }
            }
        } catch (jsonSerializationException: JSONException) {
            feedLogger.e("Error reading type from JSON: $jsonSerializationException")
            null
        } catch (serializationException: JsonSyntaxException) {
            feedLogger.e("Error deserializing node: $serializationException")
            null
        }
    }
}
