/*
 * Renders one named mutation and the fields it selects as GraphQL text for an enclosing query to
 * embed.
 */
package com.zendevia.gql

data class GqlMutationWrapper(val name: String, val gqlMutation: GqlMutation, var isInterchangeable:Boolean = false) {
    internal fun createMutation(): String {
        val dataType = if (isInterchangeable) "__typename " else ""

        // An empty name renders as an empty string; otherwise the `__typename` selection comes
        // before the fields when the wrapper is interchangeable.
        return if (name.isEmpty()) ""
        else """
            $name${gqlMutation.createMutationParameters()} {
                $dataType
                ${gqlMutation.fields.joinToString("\n") { it.createQueryString() }}
            }
        """.trimIndent()
    }
}
