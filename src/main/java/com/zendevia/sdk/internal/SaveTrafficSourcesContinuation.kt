package com.zendevia.sdk.internal

/**
 * Persists the given traffic source id through the component's traffic source repository.
 */
internal suspend fun PlayerLauncherComponent.saveTrafficSources(trafficSourceId: String) {
    // Suspends until the repository returns; any exception reaches the caller unchanged.
    trafficSourceRepository.saveTrafficSources(trafficSourceId)
}
