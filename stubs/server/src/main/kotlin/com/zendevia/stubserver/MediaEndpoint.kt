// Stand-in of the video platform's API server (not the real platform): the media of its videos,
// silent audio as long as each video, and the subtitles it ships.
package com.zendevia.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.imageio.ImageIO
import kotlin.math.ceil

/**
 * GET /media/<id>.wav: a mono 8 kHz mu-law WAV of silence lasting the duration that graphql.json or
 * feeds.json gives video <id> (a feed item with no duration, a livestream, gets LIVE_SECONDS), or the
 * VAST documents give ad <id>.
 * GET /media/<id>.<locale>.vtt: the WebVTT subtitles media/<id>.<locale>.vtt. GET /media/<name>.png:
 * a solid image whose colour comes from the name. 404 for media it doesn't have.
 */
class MediaEndpoint(private val data: DataFiles) {
    fun install(http: HttpRoutes) {
        http.route("GET", "/media/{file}") { call ->
            val file = call.pathParams.getValue("file")
            when {
                file.endsWith(".wav") -> audio(file.removeSuffix(".wav"))
                file.endsWith(".vtt") -> subtitles(file)
                file.endsWith(".png") -> HttpAnswer(200, "", "image/png", solidPng(file.hashCode() or 0x404040))
                else -> null
            } ?: HttpAnswer.error(404, "no media $file")
        }
    }

    private fun audio(id: String): HttpAnswer? {
        val video = find(data.obj("graphql")["videos"], id) ?: find(data.obj("feeds")["nodes"], id)
        val seconds = video?.let { it["duration"]?.takeUnless { d -> d.isJsonNull }?.asDouble ?: LIVE_SECONDS }
            ?: adSeconds(id) ?: return null
        val size = ceil(seconds).toInt() * RATE
        val wav = ByteBuffer.allocate(46 + size).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(38 + size).put("WAVE".toByteArray())
            // fmt: mu-law (7), one channel, RATE samples and bytes a second, one byte a sample.
            .put("fmt ".toByteArray()).putInt(18).putShort(7).putShort(1).putInt(RATE).putInt(RATE)
            .putShort(1).putShort(8).putShort(0)
            // 0xFF is mu-law's silence.
            .put("data".toByteArray()).putInt(size).put(ByteArray(size) { -1 })
            .array()
        return HttpAnswer(200, "", "audio/wav", wav)
    }

    /** The Duration of the ad <id> in the VAST documents that ads.json lists. */
    private fun adSeconds(id: String): Double? = data.obj("ads").getAsJsonObject("channels").entrySet()
        .flatMap { it.value.asJsonObject.getAsJsonArray("vast").map { name -> name.asString } }.distinct()
        .mapNotNull { javaClass.getResourceAsStream("/stubserver/vast/$it.xml")?.reader()?.use { r -> r.readText() } }
        .firstNotNullOfOrNull { Regex("<Ad id=\"$id\">.*?<Duration>([0-9:.]+)</Duration>", RegexOption.DOT_MATCHES_ALL).find(it) }
        ?.groupValues?.get(1)?.split(':')?.fold(0.0) { total, part -> total * 60 + part.toDouble() }

    /** The object with this id, looked for through nested objects too (a livestream's trailer). */
    private fun find(element: JsonElement, id: String): JsonObject? = when (element) {
        is JsonObject -> element.takeIf { it["id"]?.takeIf { v -> v.isJsonPrimitive }?.asString == id }
            ?: element.entrySet().firstNotNullOfOrNull { find(it.value, id) }
        is JsonArray -> element.firstNotNullOfOrNull { find(it, id) }
        else -> null
    }

    private fun subtitles(file: String): HttpAnswer? =
        javaClass.getResourceAsStream("/stubserver/media/$file")?.reader()?.use { HttpAnswer(200, it.readText(), "text/vtt") }

    private companion object {
        const val RATE = 8000
        const val LIVE_SECONDS = 10.0

        fun solidPng(rgb: Int): ByteArray {
            val image = BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply { color = java.awt.Color(rgb); fillRect(0, 0, 90, 160); dispose() }
            return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}
