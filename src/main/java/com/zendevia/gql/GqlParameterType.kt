/*
 * Models typed GraphQL arguments, each rendering itself through `toString` as `key: value` text.
 * Numbers and booleans print as Kotlin prints them. Strings are escaped and quoted, and enums
 * print their bare name. Lists print as bracketed, comma-joined items. `MapParam` turns a list of
 * `ListParam`s into an array of `{key, value}` objects, and the `parameterStringFrom` helpers
 * build the same list text without a subclass.
 */
package com.zendevia.gql

sealed class GqlParameterType(val key: kotlin.String, val value: Any?) {

    /**
     * Builds one `{key, value}` object. For example, key `"ids"` with `[1, "a"]` gives `{key:
     * "ids", value: [1,"a"]}`, the same text `MapParam` produces for each entry.
     */
    fun <T> parameterStringFrom(key: kotlin.String, value: List<T>): kotlin.String {
        val valueString = "[${
            value.joinToString(",") {
                if (it is kotlin.String) it.quoted() else "$it"
            }
        }]"

        return "{key: ${key.quoted()}, value: $valueString}"
    }

    /**
     * Returns only the bracketed list. For example, `listOf("x", 2)` gives `["x",2]`.
     */
    fun <T : List<*>> parameterStringFrom(value: T): kotlin.String {
        return "[${
            value.joinToString(",") {
                if (it is kotlin.String) it.quoted() else "$it"
            }
        }]"
    }

    /**
     * `Double`, `Float`, `Int` and `Boolean` use this as-is, so `Int("limit", 5)` renders `limit:
     * 5`.
     */
    override fun toString(): kotlin.String = "$key: $value"

    class String(key: kotlin.String, value: kotlin.String): GqlParameterType(key, value) {
        // strings must be called with quotes
        override fun toString(): kotlin.String =
            "$key: ${value.toString().quoted()}"
    }

    class Double(key: kotlin.String, value: kotlin.Double): GqlParameterType(key, value)
    class Float(key: kotlin.String, value: kotlin.Float): GqlParameterType(key, value)
    class Int(key: kotlin.String, value: kotlin.Int): GqlParameterType(key, value)
    class Boolean(key: kotlin.String, value: kotlin.Boolean): GqlParameterType(key, value)

    class ListParam(internal val listKey: kotlin.String, internal val listValue: kotlin.collections.List<*>): GqlParameterType(listKey, listValue) {
        // string items are quoted and items are joined without spaces
        override fun toString(): kotlin.String {
            val listAsString =
                "[${listValue.joinToString(",") {
                    if (it is kotlin.String) it.quoted()
                    else "$it" }
                }]"

            return "$listKey: $listAsString"
        }
    }


    class MapParam(key:kotlin.String, private val listValue: kotlin.collections.List<ListParam>) : GqlParameterType(key, listValue) {
        override fun toString(): kotlin.String {
            val listAsString = StringBuilder("[")
            val formattedString = listValue.map { listParam ->
                val listKey = listParam.listKey
                val valueList = listParam.listValue
                val listValueString = valueList.joinToString(",") { value ->
                    if (value is kotlin.String) value.quoted() else "$value"
                }

                val listValueAsString = "[${listValueString}]"

                "{key: ${listKey.quoted()}, value: $listValueAsString}"
            }.joinToString(",")

            listAsString.append(formattedString).append("]")

            // For example, key `"filters"` with one `ListParam("tag", listOf("a"))` gives
            // `filters: [{key: "tag", value: ["a"]}]`. An empty list gives `filters: []`.
            return "$key: $listAsString"
        }
    }

    class Enum(key: kotlin.String, private val enumVal: kotlin.Enum<*>): GqlParameterType(key, enumVal) {
        // enums must be called without quotes
        override fun toString(): kotlin.String = "$key: ${enumVal.name}"
    }
}

/** A GraphQL string literal: the text in double quotes, its backslashes and quotes escaped. */
private fun kotlin.String.quoted(): kotlin.String = "\"${replace("\\", "\\\\").replace("\"", "\\\"")}\""
