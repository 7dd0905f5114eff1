package com.zendevia.datatracking.commerce.trafficsource

/**
 * Keeps the traffic source parameters (such as utm_source) of the link the viewer came through.
 */
interface TrafficSourceRepository {
    /** The saved parameters, or an empty map once they are older than the configured expiration. */
    suspend fun getTrafficSources(): Map<String, String>

    /** Saves the tracked query parameters of the [trafficSourceId] link, when it has any. */
    suspend fun saveTrafficSources(trafficSourceId: String?)
}
