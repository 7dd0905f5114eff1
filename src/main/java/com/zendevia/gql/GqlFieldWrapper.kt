/*
 * Renders one field and its subtree to query text, recursing through the child wrappers.
 * Interchangeable wrappers get a "... on " prefix and a __typename selection.
 */
package com.zendevia.gql

data class GqlFieldWrapper(val name: String, val field: GqlField, var isInterchangeable: Boolean = false) {

    internal fun createQueryString(): String {
        val typename = if (isInterchangeable) "__typename " else ""
        val unionPrefix = if (isInterchangeable) INTERCHANGEABLE_PREFIX else ""

        val fieldParamsQueryString = field.createFieldParameters()
        val subQueryFields = field.fields.joinToString("\n") { it.createQueryString() }
        val mutations = field.mutations.createMutations()
        val subFieldQueryString = """
            $typename
            $subQueryFields
            $mutations
        """.trimIndent().trim()
        val queryInCurly = if(subFieldQueryString.isNotEmpty()) "{ $subFieldQueryString }" else ""
        return """
            $unionPrefix$name$fieldParamsQueryString $queryInCurly
        """.trimIndent()
    }

    companion object {
        private const val INTERCHANGEABLE_PREFIX = "... on "
    }
}
