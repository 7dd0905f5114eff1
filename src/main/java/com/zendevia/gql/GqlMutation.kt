/*
 * Holds a mutation's parameters and selected fields, with builders like GqlField's but no nested
 * mutation list. GqlField.mutation creates it and runs its block.
 */
package com.zendevia.gql

/**
 * As a data class, its equals and hashCode cover only parameters, not fields, so two instances
 * with equal parameters compare equal whatever they select.
 */
data class GqlMutation(
    val parameters: List<GqlParameterType>
) {
    val fields: MutableList<GqlFieldWrapper> = mutableListOf()

    internal fun createMutationParameters(): String =
        "".takeIf { parameters.isEmpty() } ?: "(${parameters.joinToString(", ")})"

    fun field(name: String, block: GqlField.() -> Unit = {}): GqlField {
        val field = GqlField()
        val fieldWrapper = GqlFieldWrapper(name, field)
        block(field)
        fields.add(fieldWrapper)
        return field
    }

    fun field(name: String, parameters: List<GqlParameterType> = listOf(), block: GqlField.() -> Unit = {}): GqlField {
        val field = GqlField(parameters)
        val fieldWrapper = GqlFieldWrapper(name, field)
        block(field)
        fields.add(fieldWrapper)
        return field
    }

    fun fragment(name: String, field: GqlField) {
        val fieldWrapper = GqlFieldWrapper(name, field)
        fields.add(fieldWrapper)
    }

    fun includeIf(condition: Boolean, block: GqlMutation.() -> Unit) {
        if (condition) {
            block()
        }
    }

    /**
     * Only fields are marked, including those added before this call.
     */
    infix fun union(block: GqlMutation.() -> Unit) {
        block()
        fields.forEach { it.isInterchangeable = true }
    }
}
