package com.zendevia.datatracking.internal.config.local

import com.zendevia.core.vastparser.vast.VastModel
import java.util.concurrent.ConcurrentHashMap

/**
 * The VAST models already fetched, by video id, for the life of one repository.
 */
internal class LocalConfigCache {
    val models: MutableMap<String, VastModel> = ConcurrentHashMap()
}

/**
 * The name the DI module registers the cache under.
 */
internal typealias LocalConfigSource = LocalConfigCache
