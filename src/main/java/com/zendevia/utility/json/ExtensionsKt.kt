/*
 * Lets a JSONArray be looped over with for, casting each element to JSONObject; an element that is
 * not an object throws ClassCastException.
 */
@file:JvmName("ExtensionsKt")

package com.zendevia.utility.json

import org.json.JSONArray
import org.json.JSONObject

internal operator fun JSONArray.iterator(): Iterator<JSONObject> =
    (0 until length()).asSequence().map { get(it) as JSONObject }.iterator()

internal const val NULL = "null"
