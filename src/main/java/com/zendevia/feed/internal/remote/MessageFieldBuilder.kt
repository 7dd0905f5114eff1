/*
 * Adds only the message field to a GqlField builder.
 */
package com.zendevia.feed.internal.remote

import com.zendevia.gql.GqlField

internal object MessageFieldBuilder : (GqlField) -> Unit {
    override fun invoke(field: GqlField) {
        field.field("message")
    }
}
