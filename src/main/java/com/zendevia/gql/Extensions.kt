/*
 * Turns Kotlin values into GqlParameterType instances based on the reified static type. It also
 * offers entry points that build a GqlQuery or a standalone GqlField by running a builder block on
 * a new instance and returning it. createMutations renders a list of mutation wrappers one per
 * line, and GqlFieldWrapper places that text inside its braces.
 */
package com.zendevia.gql

@PublishedApi
internal const val QUERY = "query"
@PublishedApi
internal const val MUTATION = "mutation"

/**
 * The match uses the class of B, not the runtime class of that, and compares by equality. A
 * subtype such as ArrayList therefore reaches the error branch.
 */
inline fun <reified B> String.toParam(that: B): GqlParameterType =
    when (B::class.java) {
        String::class.java -> GqlParameterType.String(this, that as String)
        Double::class.java, Double::class.javaObjectType -> GqlParameterType.Double(this, that as Double)
        Float::class.java, Float::class.javaObjectType -> GqlParameterType.Float(this, that as Float)
        Int::class.java, Int::class.javaObjectType -> GqlParameterType.Int(this, that as Int)
        Boolean::class.java, Boolean::class.javaObjectType -> GqlParameterType.Boolean(this, that as Boolean)
        List::class.java -> GqlParameterType.ListParam(this, (that as List<*>))
        Enum::class.java -> GqlParameterType.String(this, that.toString())
        else -> if(B::class.java.isEnum) {
            GqlParameterType.Enum(this, that as Enum<*>)
        } else {
			// Each map entry becomes a ListParam named by its key, and all of them are wrapped in
			// one MapParam under this name.
			if(B::class.java == Map::class.java) {
            @Suppress("UNCHECKED_CAST")
				val listParam = (that as Map<String, List<*>>).map {
                GqlParameterType.ListParam(it.key, it.value)
				}
				GqlParameterType.MapParam(this, listParam)
            } else
			error("${B::class.java} is not supported by GqlDSL yet.")
		}
    }

inline fun gqlQuery(block: GqlQuery.() -> Unit): GqlQuery =
    GqlQuery(QUERY).apply(block)

inline fun gqlMutation(block: GqlQuery.() -> Unit): GqlQuery =
    GqlQuery(MUTATION).apply(block)

inline fun gqlFragment(block: GqlField.() -> Unit): GqlField =
    GqlField().apply(block)

inline fun gqlParamOf(vararg gqlParameterType: GqlParameterType): List<GqlParameterType> =
    gqlParameterType.asList()

internal fun List<GqlMutationWrapper>.createMutations(): String =
    if (isEmpty()) "" else
        """
            ${joinToString("\n") { it.createMutation() }}
    """.trimIndent()
