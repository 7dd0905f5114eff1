package com.zendevia.feed

import com.zendevia.gson.Gson
import com.zendevia.gson.GsonBuilder
import com.zendevia.player.pager.livestreamplayer.livestreamTypeAdapterFactories

/**
 * The SDK's Gson with the feed and livestream adapter factories, as FireworkIoc builds it, for tests that put a
 * Gson in the global scope (the first one registered there serves every later test of the run).
 */
internal fun sdkGson(): Gson = GsonBuilder().apply {
    feedTypeAdapterFactories.forEach(::registerTypeAdapterFactory)
    livestreamTypeAdapterFactories.forEach(::registerTypeAdapterFactory)
}.create()
