// Stand-in of the video platform's API server (not the real platform): its GraphQL endpoint.
package com.zendevia.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * POST /fireworql with Content-Type application/graphql: runs the query (or mutation) in the body
 * against graphql.json. A field reads the member of its name; arguments on a list keep the items
 * whose members equal them; "... on Type" applies where __typename is Type. Unknown fields and
 * arguments are GraphQL errors beside the data; a body that does not parse is 400, another
 * content type 415. Areas add computed root fields with [rootField] and computed fields of a type
 * with [typeField].
 */
class GraphQlEndpoint(private val data: DataFiles) {
    private val rootFields = mutableMapOf<String, (Map<String, JsonElement>) -> JsonElement>()
    private val typeFields = mutableMapOf<String, (JsonObject, Map<String, JsonElement>) -> JsonElement>()

    /** A root field computed from its arguments instead of read from graphql.json. */
    fun rootField(name: String, resolver: (Map<String, JsonElement>) -> JsonElement) {
        rootFields[name] = resolver
    }

    /** A field of objects of [type], computed from the object and the field's arguments. */
    fun typeField(type: String, name: String, resolver: (JsonObject, Map<String, JsonElement>) -> JsonElement) {
        typeFields["$type.$name"] = resolver
    }

    fun install(http: HttpRoutes) {
        http.route("POST", "/fireworql") { call ->
            val contentType = call.headers["Content-Type"].orEmpty()
            if (!contentType.startsWith("application/graphql")) {
                return@route HttpAnswer.error(415, "Content-Type must be application/graphql")
            }
            val selections = try {
                GqlParser(call.body).document()
            } catch (e: IllegalArgumentException) {
                return@route HttpAnswer.json(errors(listOf(e.message.orEmpty())), 400)
            }
            val errors = mutableListOf<String>()
            val result = JsonObject().apply {
                add("data", resolveRoot(selections, errors))
                if (errors.isNotEmpty()) add("errors", errors(errors)["errors"])
            }
            HttpAnswer.json(result)
        }
    }

    private fun resolveRoot(selections: List<Selection>, errors: MutableList<String>): JsonObject {
        val root = data.obj("graphql")
        val result = JsonObject()
        selections.filterIsInstance<Selection.Field>().forEach { field ->
            val resolver = rootFields[field.name]
            if (resolver == null) {
                result.add(field.name, resolveField(field, root, errors))
            } else {
                result.add(field.name, shape(resolver(field.arguments), field, errors))
            }
        }
        return result
    }

    private fun resolveObject(selections: List<Selection>, source: JsonObject, errors: MutableList<String>): JsonObject {
        val result = JsonObject()
        selections.forEach { selection ->
            when (selection) {
                is Selection.Field -> result.add(selection.name, resolveField(selection, source, errors))
                is Selection.InlineFragment ->
                    if (source["__typename"]?.asString == selection.typeName) {
                        resolveObject(selection.selections, source, errors).entrySet().forEach { (k, v) -> result.add(k, v) }
                    }
            }
        }
        return result
    }

    private fun resolveField(field: Selection.Field, source: JsonObject, errors: MutableList<String>): JsonElement {
        if (field.name == "__typename") return source["__typename"] ?: JsonNull.INSTANCE
        typeFields["${(source["__typename"] as? JsonPrimitive)?.asString}.${field.name}"]
            ?.let { return shape(it(source, field.arguments), field, errors) }
        var value = source[field.name] ?: run {
            errors += "Cannot query field \"${field.name}\""
            return JsonNull.INSTANCE
        }
        if (field.arguments.isNotEmpty()) {
            val items = (value as? JsonArray)?.map { it.asJsonObject }
            val unknown = field.arguments.keys.filter { key -> items == null || items.any { !it.has(key) } }
            if (unknown.isNotEmpty()) {
                errors += "Unknown argument \"${unknown.first()}\" on field \"${field.name}\""
                return JsonNull.INSTANCE
            }
            value = JsonArray().apply {
                items!!.filter { item -> field.arguments.all { (key, arg) -> item[key] == arg } }.forEach { add(it) }
            }
        }
        return shape(value, field, errors)
    }

    /** Keeps only the selected members of objects, item by item through lists. */
    private fun shape(value: JsonElement, field: Selection.Field, errors: MutableList<String>): JsonElement = when {
        field.selections.isEmpty() -> value
        value is JsonArray -> JsonArray().apply { value.forEach { add(shape(it, field, errors)) } }
        value is JsonObject -> resolveObject(field.selections, value, errors)
        else -> value
    }

    private fun errors(messages: List<String>) = JsonObject().apply {
        add("errors", JsonArray().apply {
            messages.forEach { add(JsonObject().apply { addProperty("message", it) }) }
        })
    }
}

/** A parsed selection: a field with arguments and sub-selections, or "... on Type { }". */
sealed interface Selection {
    class Field(val name: String, val arguments: Map<String, JsonElement>, val selections: List<Selection>) : Selection
    class InlineFragment(val typeName: String, val selections: List<Selection>) : Selection
}

/**
 * Parses an executable document: an optional "query"/"mutation" keyword and one selection set.
 * Throws IllegalArgumentException at the first token out of place.
 */
internal class GqlParser(private val text: String) {
    private var pos = 0

    fun document(): List<Selection> {
        val keyword = peekName()
        if (keyword == "query" || keyword == "mutation") name()
        // A bare name before the selection set is accepted here even without query or mutation,
        // which GraphQL's shorthand form does not allow. Variable definitions after the name are
        // not read, so "query Q($id: ID) { … }" throws here, unlike GraphQL.
        if (peekName() != null) name() // operation name
        // Only one operation is read. Fragment definitions or a second operation after it throw
        // here, though a GraphQL document may hold several.
        val selections = selectionSet()
        skipIgnored()
        require(pos == text.length) { "Unexpected \"${text.substring(pos).take(20)}\" at $pos" }
        return selections
    }

    private fun selectionSet(): List<Selection> {
        expect('{')
        val selections = mutableListOf<Selection>()
        while (!accept('}')) {
            selections += if (accept("...")) {
                // Unlike GraphQL, a spread must be "... on Type" here. A named fragment spread or
                // an inline fragment without a type condition throws.
                require(name() == "on") { "Expected \"on\" at $pos" }
                Selection.InlineFragment(name(), selectionSet())
            } else {
                val name = name()
                val arguments = if (accept('(')) arguments() else emptyMap()
                // Directives such as @include are not read and make the parse fail, whereas
                // GraphQL allows them on fields.
                Selection.Field(name, arguments, if (peek() == '{') selectionSet() else emptyList())
            }
        }
        return selections
    }

    private fun arguments(): Map<String, JsonElement> {
        val arguments = linkedMapOf<String, JsonElement>()
        while (!accept(')')) {
            val key = name()
            expect(':')
            arguments[key] = value()
        }
        return arguments
    }

    /**
     * A $variable is not a value here and throws, unlike GraphQL, where arguments may name
     * variables.
     */
    private fun value(): JsonElement {
        skipIgnored()
        val c = text.getOrNull(pos) ?: throw IllegalArgumentException("Unexpected end")
        return when {
            c == '"' -> JsonPrimitive(string())
            c == '[' -> { pos++; JsonArray().apply { while (!accept(']')) add(value()) } }
            c == '{' -> {
                pos++
                JsonObject().apply { while (!accept('}')) { val key = name(); expect(':'); add(key, value()) } }
            }
            c == '-' || c.isDigit() -> number()
            else -> when (val name = name()) {
                "true", "false" -> JsonPrimitive(name.toBoolean())
                "null" -> JsonNull.INSTANCE
                else -> JsonPrimitive(name) // an enum value
            }
        }
    }

    /**
     * Block strings ("""…""") are not read as GraphQL defines them: the first two quotes give an
     * empty string and the rest fails to parse.
     */
    private fun string(): String {
        val out = StringBuilder()
        pos++
        while (true) {
            val c = text.getOrNull(pos++) ?: throw IllegalArgumentException("Unterminated string")
            when (c) {
                '"' -> return out.toString()
                '\\' -> out.append(when (val e = text.getOrNull(pos++)) {
                    'n' -> '\n'; 't' -> '\t'; 'r' -> '\r'; 'b' -> '\b'; 'f' -> '\u000c'
                    'u' -> text.substring(pos, pos + 4).toInt(16).toChar().also { pos += 4 }
                    else -> e ?: throw IllegalArgumentException("Unterminated string")
                })
                else -> out.append(c)
            }
        }
    }

    private fun number(): JsonPrimitive {
        val start = pos
        while (pos < text.length && (text[pos].isDigit() || text[pos] in "-+.eE")) pos++
        val token = text.substring(start, pos)
        return JsonPrimitive(token.toLongOrNull() ?: token.toDoubleOrNull() ?: throw IllegalArgumentException("Bad number $token"))
    }

    private fun name(): String =
        peekName()?.also { pos += it.length } ?: throw IllegalArgumentException("Expected a name at $pos")

    private fun peekName(): String? {
        skipIgnored()
        val match = NAME.matchAt(text, pos) ?: return null
        return match.value
    }

    private fun peek(): Char? { skipIgnored(); return text.getOrNull(pos) }

    private fun accept(c: Char): Boolean = (peek() == c).also { if (it) pos++ }

    private fun accept(s: String): Boolean { skipIgnored(); return text.startsWith(s, pos).also { if (it) pos += s.length } }

    private fun expect(c: Char) = require(accept(c)) { "Expected '$c' at $pos" }

    /** Whitespace, commas and comments are insignificant in GraphQL. */
    private fun skipIgnored() {
        while (pos < text.length) {
            when {
                text[pos].isWhitespace() || text[pos] == ',' -> pos++
                text[pos] == '#' -> while (pos < text.length && text[pos] != '\n') pos++
                else -> return
            }
        }
    }

    companion object {
        private val NAME = Regex("[_A-Za-z][_0-9A-Za-z]*")
    }
}
