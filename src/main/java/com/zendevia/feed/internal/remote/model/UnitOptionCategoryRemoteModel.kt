package com.zendevia.feed.internal.remote.model

/**
 * The kind of a product unit option.
 */
internal enum class UnitOptionCategoryRemoteModel {
    COLOR,
    OTHER,
}
