// Stand-in of the video platform's API server (not the real platform): the ads service, the video
// ads of an ad channel built from the VAST documents it ships, and the ad settings of apps,
// channels and playlists.
package com.zendevia.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * GET /api/channels/<id>/video_ads?context_id=<name>: the ads of the VAST document vast/<name>.xml,
 * which ads.json lists for the ad channel <id> (404 otherwise), as {"ads": [...]}: one ad per InLine
 * ad, with its title, first media file, duration in seconds, companion image, the channel's call to
 * action towards its ClickThrough, and the tag /vast/tags/<name> that carries its tracking pixels.
 * GET /api/ad_settings?oauth_app_uid=&channel_id=&playlist_id=: the ad configs that ads.json holds
 * for that app, channel and playlist, each as a JSON string (null when it has none) under
 * app_level_config, channel_level_config and playlist_level_config. Both need an Authorization
 * header; "{base}" becomes this server's address as the request named it.
 */
class AdsEndpoint(private val data: DataFiles) {
    fun install(http: HttpRoutes) {
        http.route("GET", "/api/channels/{id}/video_ads") { call ->
            authorized(call) ?: videoAds(call, call.pathParams.getValue("id"), call.query["context_id"].orEmpty())
        }
        http.route("GET", "/api/ad_settings") { call -> authorized(call) ?: adSettings(call) }
    }

    private fun authorized(call: HttpCall): HttpAnswer? =
        if (call.headers["Authorization"].isNullOrEmpty()) HttpAnswer.error(401, "authorization required") else null

    private fun base(call: HttpCall) = "http://" + call.headers["Host"]

    private fun videoAds(call: HttpCall, channelId: String, context: String): HttpAnswer {
        val channel = data.obj("ads").getAsJsonObject("channels").getAsJsonObject(channelId)
            ?: return HttpAnswer.error(404, "unknown ad channel $channelId")
        if (channel.getAsJsonArray("vast").none { it.asString == context }) {
            return HttpAnswer.error(404, "channel $channelId has no ads for $context")
        }
        val xml = javaClass.getResourceAsStream("/stubserver/vast/$context.xml")!!.reader().use { it.readText() }
            .replace("{base}", base(call))
        val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.byteInputStream()).documentElement
        val ads = JsonArray()
        root.children("Ad").forEach { ad ->
            val inLine = ad.children("InLine").firstOrNull() ?: return@forEach
            val media = inLine.descendant("MediaFile")
            val clickThrough = inLine.descendant("ClickThrough")?.text()
            ads.add(JsonObject().apply {
                addProperty("id", ad.getAttribute("id"))
                addProperty("caption", inLine.descendant("AdTitle")?.text())
                addProperty("videoUrl", media?.text())
                addProperty("width", media?.getAttribute("width")?.toIntOrNull())
                addProperty("height", media?.getAttribute("height")?.toIntOrNull())
                addProperty("duration", inLine.descendant("Duration")?.text()?.let(::seconds))
                addProperty("thumbnailUrl", inLine.descendant("StaticResource")?.text())
                addProperty("vastTag", "${base(call)}/vast/tags/$context")
                if (clickThrough != null) {
                    val cta = channel.getAsJsonObject("cta")
                    add("callToAction", JsonObject().apply {
                        addProperty("type", cta.get("type").asString)
                        addProperty("typeTranslation", cta.get("label").asString)
                        addProperty("trackUrl", inLine.descendant("ClickTracking")?.text().orEmpty())
                        addProperty("url", clickThrough)
                    })
                }
            })
        }
        return HttpAnswer.json(JsonObject().apply { add("ads", ads) })
    }

    private fun adSettings(call: HttpCall): HttpAnswer {
        val settings = data.obj("ads").getAsJsonObject("settings")
        fun level(kind: String, id: String?): JsonElement =
            id?.let { settings.getAsJsonObject(kind).get(it) }
                ?.let { JsonPrimitive(it.toString().replace("{base}", base(call))) } ?: JsonNull.INSTANCE
        return HttpAnswer.json(JsonObject().apply {
            add("app_level_config", level("apps", call.query["oauth_app_uid"]))
            add("channel_level_config", level("channels", call.query["channel_id"]))
            add("playlist_level_config", level("playlists", call.query["playlist_id"]))
        })
    }

    /** HH:MM:SS(.mmm) as seconds. */
    private fun seconds(duration: String): Double =
        duration.split(':').fold(0.0) { total, part -> total * 60 + part.toDouble() }

    private fun Element.children(name: String): List<Element> =
        (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { it.tagName == name }

    private fun Element.descendant(name: String): Element? = getElementsByTagName(name).item(0) as Element?

    private fun Element.text(): String = textContent.trim()
}
