package com.zendevia.tracking

/**
 * How much the SDK tracks: everything, only what the environment settings keep, or nothing.
 */
enum class TrackingLevel {
    ALL,
    ESSENTIAL_ONLY,
    NONE,
}
