/*
 * Two title placements; as an enum, deserialization returns the existing constants by name.
 */
package com.zendevia.common.feed

import java.io.Serializable

enum class FeedTitlePosition : Serializable {
    NESTED,
    STACKED;

    companion object {
        private const val serialVersionUID = 1L
    }
}
