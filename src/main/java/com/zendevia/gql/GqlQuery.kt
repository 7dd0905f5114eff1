/*
 * Builds a named GraphQL query through a builder DSL. Each `field` and `mutation` call configures
 * a child in its block and appends the child's wrapper. `makeQueryString` then emits the name, all
 * mutations and then all fields inside braces. Output follows call order, with mutations always
 * ahead of fields.
 */
package com.zendevia.gql

class GqlQuery(private val name:String) {
    var mutations = mutableListOf<GqlMutationWrapper>()
    var fields = mutableListOf<GqlFieldWrapper>()

    fun field(fieldName: String, parameters: List<GqlParameterType> = listOf(), block: GqlField.() -> Unit = {}): GqlField {
        val gqlField = GqlField(parameters)
        val wrapper = GqlFieldWrapper(fieldName, gqlField)
        block(gqlField)
        fields.add(wrapper)

        return gqlField
    }

    fun field(fieldName: String, block: GqlField.() -> Unit = {}): GqlField {
        val gqlField = GqlField()
        val wrapper = GqlFieldWrapper(fieldName, gqlField)
        block(gqlField)
        fields.add(wrapper)

        return gqlField
    }

    private fun createFields(): String =
        if(fields.isEmpty()) ""
        else """
            ${fields.joinToString("\n") { it.createQueryString() }}
        """.trimIndent()

     fun fragment(fieldName: String, gqlField: GqlField) {
        val wrapper = GqlFieldWrapper(fieldName, gqlField)
        fields.add(wrapper)
    }

    fun includeIf(condition: Boolean, block: GqlQuery.() -> Unit) {
        if (!condition) return
        block(this)
    }

    fun union(block: GqlQuery.() -> Unit){
        block(this)
        // Sets the flag on every field and mutation held so far, not only those the block added.
        fields.forEach { it.isInterchangeable = true }
        mutations.forEach { it.isInterchangeable = true }
    }

    fun makeQueryString(): String = """
            $name {
                ${mutations.createMutations()}
                ${createFields()}
            }
        """.trimIndent().replace(Regex("\\s+")," ")

    fun mutation(
        mutationName: String,
        parameters: List<GqlParameterType> = listOf(),
        block: GqlMutation.() -> Unit
    ) {
        // Copies the parameters into a new mutable list for the mutation.
        val mutation = GqlMutation(parameters.toMutableList())
        val wrapper = GqlMutationWrapper(mutationName, mutation)
        block(mutation)
        mutations.add(wrapper)
    }
}
