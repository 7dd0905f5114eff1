// Stand-in of the video platform's API server (not the real platform): reads the data files it
// ships under src/main/resources/stubserver.
package com.zendevia.stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The server's data, one JSON file per area (stubserver/<name>.json on the class path), each read
 * once.
 */
class DataFiles {
    private val files = mutableMapOf<String, JsonElement>()

    @Synchronized
    fun json(name: String): JsonElement = files.getOrPut(name) {
        val stream = javaClass.getResourceAsStream("/stubserver/$name.json")
            ?: error("No data file stubserver/$name.json")
        stream.reader().use { JsonParser.parseReader(it) }
    }

    fun obj(name: String): JsonObject = json(name).asJsonObject
}
