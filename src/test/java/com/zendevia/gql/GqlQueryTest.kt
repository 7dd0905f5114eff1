/*
 * Tests how the gqlQuery builder renders text: nested fields, parameters of string, integer, enum,
 * list and map type, includeIf, union fragments, named fragments and mutations, quote escaping
 * inside values, and the refusal of a parameter type it cannot render.
 */
package com.zendevia.gql

import org.junit.Assert.assertEquals
import org.junit.Test

class GqlQueryTest {
    /**
     * An enum parameter renders as its bare name, as FORWARD shows in the expected string.
     */
    private enum class Direction { FORWARD }

    @Test
    fun rendersNestedFieldsParametersUnionsAndMutations() {
        val pageInfo = gqlFragment {
            field("endCursor")
            field("hasNextPage")
        }
        val query = gqlQuery {
            field(
                "channel",
                gqlParamOf("id".toParam("ch-1"), "first".toParam(2), "direction".toParam(Direction.FORWARD))
            ) {
                // The list renders as [\"a\",1] with strings quoted; the map renders as a list of
                // key/value objects.
                field("videos", gqlParamOf("tags".toParam(listOf("a", 1)), "filter".toParam(mapOf("sku" to listOf("s1"))))) {
                    field("id")
                    // includeIf(false) leaves the field out: "logo" is absent from the expected
                    // string.
                    includeIf(false) { field("logo") }
                    field("interactions") {
                        // A union fragment renders as "... on Poll" with __typename added before
                        // its fields.
                        union { fragment("Poll", gqlFragment { field("prompt") }) }
                    }
                    mutation("share", gqlParamOf("baseUrl".toParam("https://s"))) { field("url") }
                }
                // A named fragment renders its fields in braces under the given name.
                fragment("pageInfo", pageInfo)
            }
        }

        assertEquals(
            "query { channel(id: \"ch-1\", first: 2, direction: FORWARD) { " +
                "videos(tags: [\"a\",1], filter: [{key: \"sku\", value: [\"s1\"]}]) { id interactions { ... on Poll { __typename prompt } } " +
                "share(baseUrl: \"https://s\") { url } } pageInfo { endCursor hasNextPage } } }",
            // Leading whitespace is insignificant in GraphQL.
            query.makeQueryString().trim()
        )
    }

    @Test
    fun escapesDoubleQuotesInStringAndListItemValues() {
        val query = gqlQuery {
            field("search", gqlParamOf("text".toParam("19\" screen"), "titles".toParam(listOf("Lamp \"Nova\"")))) {
                field("id")
            }
        }

        assertEquals(
            "query { search(text: \"19\\\" screen\", titles: [\"Lamp \\\"Nova\\\"\"]) { id } }",
            query.makeQueryString().trim()
        )
    }

    @Test(expected = IllegalStateException::class)
    fun refusesAParameterTypeItCannotRender() {
        "at".toParam(1L)
    }
}
