/*
 * Adds the start and end cursors and the previous and next page flags to a GqlField.
 */
package com.zendevia.feed.internal.remote

import com.zendevia.gql.GqlField

internal object PageInfoFieldBuilder : (GqlField) -> Unit {
    override fun invoke(field: GqlField) {
        field.field("startCursor")
        field.field("endCursor")
        field.field("hasPreviousPage")
        field.field("hasNextPage")
    }
}
