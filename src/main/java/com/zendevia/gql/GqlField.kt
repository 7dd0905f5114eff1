/*
 * Builds a tree of named fields. Each field call creates a child GqlField, runs its block on the
 * child first and then appends it, so the order of fields follows the order of calls. Mutations
 * are kept in a separate list, and GqlFieldWrapper later reads parameters, fields and mutations to
 * render text.
 */
package com.zendevia.gql

class GqlField(val parameters: List<GqlParameterType> = listOf()) {

    var fields: MutableList<GqlFieldWrapper> = ArrayList()

    var mutations: MutableList<GqlMutationWrapper> = mutableListOf()
    /**
     * Empty parameters give an empty string; otherwise each parameter's toString is joined, so two
     * parameters give "(a, b)".
     */
    internal fun createFieldParameters(): String =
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

    fun mutation(name: String, parameters: List<GqlParameterType> = listOf(), block: GqlMutation.() -> Unit) {
        val fieldByParams = GqlMutation(parameters.toMutableList())
        val fieldWrapper = GqlMutationWrapper(name, fieldByParams)
        block(fieldByParams)
        mutations.add(fieldWrapper)
    }

    /**
     * The given instance is stored, not copied, so reusing one fragment shares it.
     */
    fun fragment(name: String, field: GqlField) {
        val fieldWrapper = GqlFieldWrapper(name, field)
        fields.add(fieldWrapper)
    }

    fun includeIf(condition: Boolean, block: GqlField.() -> Unit) {
        if (condition) {
            block()
        }
    }

    /**
     * Marks every entry in both lists as interchangeable, including entries added before this
     * call.
     */
    infix fun union(block: GqlField.() -> Unit) {
        block()
        fields.forEach { it.isInterchangeable = true }
        mutations.forEach { it.isInterchangeable = true }
    }
}
