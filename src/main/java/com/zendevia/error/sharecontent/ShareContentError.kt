/*
 * The closed set of share failures reportable as FwError, each carrying a readable message.
 */
package com.zendevia.error.sharecontent

import com.zendevia.error.FwError

sealed interface ShareContentError : FwError {

    /**
     * Each variant supplies a default text, which callers may replace.
     */
    val message: String

    data class EmptyShareUrl(
        override val message: String = "Share url is empty",
    ) : ShareContentError

    data class SharingFailed(
        override val message: String = "Failed to share feed item",
    ) : ShareContentError
}
