// Stand-in of the video platform's API server (not the real platform): the feeds that /fireworql
// creates and pages, read from feeds.json, and the media their items play.
package com.zendevia.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Feed operations: the create mutations (createDiscoverFeed, createChannelPersonalizedFeed,
 * createChannelPlaylistFeed, createChannelHashtagFeed, createChannelProductExtIdFeed, createShareFeed)
 * keep the feed's item ids under a new feed id and answer its first page; feed(after) answers the
 * page after a cursor this server issued ("<feed id>:<offset>"); dynamicContentFeed filters a
 * channel by its parameters; videoOrLiveStream(id) answers one item. The last page's endCursor is
 * "null"; after it comes an empty page. An unknown channel, playlist, item or cursor is a
 * FeedNotFoundError. Items take their type's defaults, a livestream's status is its state on the
 * livestream channel, paths starting with "/" become URLs of this server, and share(baseUrl) is
 * computed. Their media is served by MediaEndpoint.
 */
class FeedQueries(
    private val data: DataFiles,
    private val livestreams: LivestreamChannel,
    private val baseUrl: () -> String,
) {
    private val feeds = ConcurrentHashMap<String, List<String>>()
    private val created = AtomicInteger()

    private val feedData get() = data.obj("feeds")

    fun install(graphQl: GraphQlEndpoint, http: HttpRoutes) {
        graphQl.rootField("createDiscoverFeed") { create(channels().flatMap { it.items() }.distinct()) }
        graphQl.rootField("createChannelPersonalizedFeed") { create(channel(it)?.items()) }
        graphQl.rootField("createChannelPlaylistFeed") { args ->
            create(channel(args)?.objects("playlists")?.firstOrNull { it.string("id") == args.str("playlistId") }?.items())
        }
        graphQl.rootField("createChannelHashtagFeed") { args ->
            val expression = args.str("hashtagFilterExpression").orEmpty()
            create(channel(args)?.items()?.filter { matches(expression, values(node(it), "hashtags")) })
        }
        graphQl.rootField("createChannelProductExtIdFeed") { args ->
            val extIds = (args["productExtIds"] as? JsonArray)?.map { it.asString }.orEmpty()
            create(channel(args)?.items()?.filter { id ->
                node(id)?.objects("products")?.any { it.string("externalId") in extIds } == true
            })
        }
        graphQl.rootField("createShareFeed") { args ->
            val shared = args.str("url")?.substringBefore('?')?.substringAfterLast('/')
            create(channels().firstOrNull { shared in it.items() }?.let { listOf(shared!!) + (it.items() - shared) })
        }
        graphQl.rootField("feed") { args -> page(args.str("after")) }
        graphQl.rootField("dynamicContentFeed", ::dynamicContent)
        graphQl.rootField("videoOrLiveStream") { args -> args.str("id")?.let(::node) ?: JsonNull.INSTANCE }
        listOf("Video", "LiveStream", "ShowroomLivestream").forEach { type ->
            graphQl.typeField(type, "share") { item, args ->
                val base = args.str("baseUrl").orEmpty().ifEmpty { "${baseUrl()}/share" }.trimEnd('/')
                JsonObject().apply { addProperty("shareLink", "$base/videos/${item.string("id")}") }
            }
        }
    }

    private fun channels() = feedData.objects("channels")

    private fun channel(args: Map<String, JsonElement>) = channels().firstOrNull { it.string("id") == args.str("channelId") }

    private fun create(ids: List<String>?): JsonObject {
        ids ?: return typed("FeedNotFoundError").apply { addProperty("message", "Feed not found") }
        val id = "feed-${created.incrementAndGet()}"
        feeds[id] = ids
        return feed(id, ids, 0)
    }

    private fun page(after: String?): JsonObject {
        if (after == "null") return feed("", emptyList(), 0)
        val id = after?.substringBeforeLast(':').orEmpty()
        val ids = feeds[id] ?: return create(null)
        return feed(id, ids, after?.substringAfterLast(':')?.toIntOrNull() ?: return create(null))
    }

    private fun feed(id: String, ids: List<String>, offset: Int) = typed("Feed").apply {
        addProperty("id", id)
        add("itemsConnection", connection(id, ids, offset))
    }

    private fun connection(prefix: String, ids: List<String>, offset: Int) = JsonObject().apply {
        val end = minOf(offset + feedData["page_size"].asInt, ids.size)
        add("pageInfo", JsonObject().apply {
            addProperty("startCursor", "$prefix:$offset")
            addProperty("endCursor", if (end < ids.size) "$prefix:$end" else "null")
            addProperty("hasPreviousPage", offset > 0)
            addProperty("hasNextPage", end < ids.size)
        })
        add("edges", JsonArray().apply {
            (offset until end).forEach { i ->
                add(JsonObject().apply {
                    addProperty("cursor", "$prefix:${i + 1}")
                    add("variant", feedData["variant"])
                    add("node", node(ids[i]))
                })
            }
        })
    }

    private fun dynamicContent(args: Map<String, JsonElement>): JsonElement {
        val channel = channel(args) ?: return error("ChannelNotFoundError", "Channel not found")
        val parameters = (args["parameters"] as? JsonArray)?.map { it.asJsonObject }.orEmpty()
            .associate { it.string("key").orEmpty() to it.getAsJsonArray("value").map(JsonElement::getAsString) }
        val ids = channel.items()
        parameters.forEach { (key, values) ->
            if (ids.none { node(it)?.has(key) == true }) return error("DynamicContentBadConfigError", "Unknown parameter $key")
            if (values.isEmpty()) return error("DynamicContentBadValueError", "No value for $key")
        }
        val matching = ids.filter { id -> parameters.all { (key, values) -> values(node(id), key).any(values::contains) } }
        val after = args.str("after")
        val offset = if (after == "null") matching.size else after?.substringAfterLast(':')?.toInt() ?: 0
        return connection("dynamic", matching, offset).apply { addProperty("__typename", "DynamicContentFeedItemConnection") }
    }

    /** The item [id] as answered: nested anywhere in feeds.json, with defaults, state and URLs. */
    private fun node(id: String): JsonObject? = find(feedData["nodes"], id)?.let { complete(it.deepCopy()) as JsonObject }

    private fun find(element: JsonElement, id: String): JsonObject? = when (element) {
        is JsonObject -> element.takeIf { it.has("__typename") && it.string("id") == id }
            ?: element.entrySet().firstNotNullOfOrNull { find(it.value, id) }
        is JsonArray -> element.firstNotNullOfOrNull { find(it, id) }
        else -> null
    }

    private fun complete(element: JsonElement): JsonElement = when {
        element is JsonObject -> element.apply {
            feedData.getAsJsonObject("defaults")[string("__typename")]?.asJsonObject?.entrySet()
                ?.forEach { (key, value) -> if (!has(key)) add(key, value.deepCopy()) }
            livestreams.state(string("id").orEmpty())?.let { if (has("status")) addProperty("status", it.status.uppercase()) }
            entrySet().forEach { it.setValue(complete(it.value)) }
        }
        element is JsonArray -> JsonArray().apply { element.forEach { add(complete(it)) } }
        element is JsonPrimitive && element.isString && element.asString.startsWith("/") -> JsonPrimitive(baseUrl() + element.asString)
        else -> element
    }

    private fun typed(typename: String) = JsonObject().apply { addProperty("__typename", typename) }

    private fun error(typename: String, message: String) = typed(typename).apply { addProperty("message", message) }

    private fun JsonObject.items() = getAsJsonArray("items").map { it.asString }

    private fun JsonObject.objects(key: String) = getAsJsonArray(key)?.map { it.asJsonObject }.orEmpty()

    private fun values(item: JsonObject?, key: String): List<String> = when (val value = item?.get(key)) {
        is JsonArray -> value.map { it.asString }
        is JsonPrimitive -> listOf(value.asString)
        else -> emptyList()
    }

    /** "a or b and c": any alternative whose hashtags all match; a blank expression matches all. */
    private fun matches(expression: String, hashtags: List<String>) = expression.isBlank() ||
        expression.split(Regex("\\s+or\\s+", RegexOption.IGNORE_CASE)).any { alternative ->
            alternative.split(Regex("\\s+and\\s+", RegexOption.IGNORE_CASE)).all { it.trim().removePrefix("#") in hashtags }
        }
}

private fun Map<String, JsonElement>.str(key: String): String? = (get(key) as? JsonPrimitive)?.asString
