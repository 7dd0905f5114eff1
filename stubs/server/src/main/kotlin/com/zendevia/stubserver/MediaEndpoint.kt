// Stand-in of the video platform's API server (not the real platform): the media of its videos,
// silent audio as long as each video, and the subtitles it ships.
package com.zendevia.stubserver

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * GET /media/<id>.wav: a mono 8 kHz mu-law WAV of silence lasting the duration that graphql.json
 * gives video <id>. GET /media/<id>.<locale>.vtt: the WebVTT subtitles media/<id>.<locale>.vtt.
 * 404 for a video or subtitles it doesn't have.
 */
class MediaEndpoint(private val data: DataFiles) {
    fun install(http: HttpRoutes) {
        http.route("GET", "/media/{file}") { call ->
            val file = call.pathParams.getValue("file")
            when {
                file.endsWith(".wav") -> audio(file.removeSuffix(".wav"))
                file.endsWith(".vtt") -> subtitles(file)
                else -> null
            } ?: HttpAnswer.error(404, "no media $file")
        }
    }

    private fun audio(id: String): HttpAnswer? {
        val video = data.obj("graphql").getAsJsonArray("videos").map { it.asJsonObject }
            .firstOrNull { it["id"].asString == id } ?: return null
        val size = (video["duration"].asDouble * RATE).toInt()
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

    private fun subtitles(file: String): HttpAnswer? =
        javaClass.getResourceAsStream("/stubserver/media/$file")?.reader()?.use { HttpAnswer(200, it.readText(), "text/vtt") }

    private companion object {
        const val RATE = 8000
    }
}
