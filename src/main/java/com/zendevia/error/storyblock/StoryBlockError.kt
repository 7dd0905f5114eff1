/*
 * Errors a story block can report at each stage of its life: start-up, loading and teardown. Only
 * a loading failure carries a cause.
 */
package com.zendevia.error.storyblock

import com.zendevia.error.FwError

sealed interface StoryBlockError : FwError {

    data class InitializationFailed(val message: String? = null) : StoryBlockError

    /**
     * The cause separates a missing connection from every other loading failure.
     */
    data class LoadingFailed(
        val cause: Cause,
        val message: String? = null
    ) : StoryBlockError

    data class DestructionFailed(val message: String? = null) : StoryBlockError

    enum class Cause {
        NO_INTERNET_CONNECTION,
        UNKNOWN
    }
}
