/*
 * Gives Gson one adapter for a sealed hierarchy that stores the concrete subclass name in a named
 * JSON field. create returns an adapter when the requested type is a supertype of any direct
 * sealed subclass. Writing serializes the value through the subclass's delegate adapter and
 * prepends the name field. Reading removes that field, looks the name up case-insensitively and
 * falls back to unknownType.
 */
package com.zendevia.common

import com.zendevia.gson.Gson
import com.zendevia.gson.JsonElement
import com.zendevia.gson.JsonObject
import com.zendevia.gson.JsonParseException
import com.zendevia.gson.JsonPrimitive
import com.zendevia.gson.TypeAdapter
import com.zendevia.gson.TypeAdapterFactory
import com.zendevia.gson.reflect.TypeToken
import com.zendevia.gson.stream.JsonReader
import com.zendevia.gson.stream.JsonWriter
import java.util.Locale
import kotlin.reflect.KClass

class SealedTypeAdapterFactory<T : Any> private constructor(
    private val baseType: KClass<T>,
    private val unknownType: KClass<out T>?,
    private val typeFieldName: String
) : TypeAdapterFactory {

    /**
     * Runs before the subclasses and nameToSubclass initializers below, because Kotlin runs
     * initializers in declaration order, so a non-sealed base type fails with
     * IllegalArgumentException at construction.
     */
    init {
        require(baseType.isSealed) { "$baseType is not a sealed class" }
    }

    override fun <R : Any> create(gson: Gson, type: TypeToken<R>?): TypeAdapter<R>? {
        if (type == null || subclasses.isEmpty()) {
            return null
        }

        for (subclass in subclasses) {
            if (type.rawType.isAssignableFrom(subclass.java)) {
                val adapter = gson.getAdapter(JsonElement::class.java)
                // getDelegateAdapter skips this factory, so each subclass is handled by the next
                // adapter in line rather than recursing back into this one.
                val map = subclasses.associateWith { gson.getDelegateAdapter(this, TypeToken.get(it.java)) }

                return object : TypeAdapter<R>() {
                    override fun read(reader: JsonReader): R {
                        val jsonTree = adapter.read(reader)
                        // remove also strips the field from the tree, so the subclass adapter
                        // never sees it.
                        val typeField = jsonTree.asJsonObject.remove(typeFieldName)
                            ?: throw JsonParseException(
                                "cannot deserialize $baseType because it does not define a field named $typeFieldName"
                            )

                        val typeName: String = typeField.asString
                        val nameToSubclass = nameToSubclass
                        // The name is lowercased before lookup, so "Poll" and "poll" both match a
                        // subclass named Poll, and an unmatched name gets unknownType.
                        val subclass: KClass<out T> =
                            nameToSubclass[typeName.lowercase(Locale.ROOT)]
                                ?: unknownType
                                ?: throw JsonParseException("cannot find $typeName subclass of $baseType")
                        // An object subclass returns its single instance, and the remaining fields
                        // are ignored.
                        val trimmed = subclass.objectInstance
                        return if (trimmed != null) {
                            trimmed
                        } else {
                            map[subclass]!!.fromJsonTree(jsonTree)
                        } as R
                    }

                    override fun write(writer: JsonWriter, value: R) {
                        val clazz = (value as Any)::class
                        val name = clazz.simpleName
                        val adapterForClass = map[clazz] as TypeAdapter<R>
                        val jsonTree = adapterForClass.toJsonTree(value).asJsonObject
                        if (jsonTree.has(typeFieldName)) {
                            throw JsonParseException(
                                "cannot serialize $name because it already defines a field named $typeFieldName"
                            )
                        }
                        // The new object puts the name field first, ahead of the delegate's
                        // fields. The name keeps its original case, which read accepts because it
                        // lowercases.
                        val clone = JsonObject()
                        clone.add(typeFieldName, JsonPrimitive(name))

                        for (e in jsonTree.entrySet()) {
                            clone.add(e.key, e.value)
                        }

                        adapter.write(writer, clone)
                    }
                }
            }
        }
        return null
    }

    companion object {

        fun <T : Any> of(
            baseType: KClass<T>,
            unknownType: KClass<out T>,
            typeFieldName: String
        ): SealedTypeAdapterFactory<T> {
            return SealedTypeAdapterFactory(baseType, unknownType, typeFieldName)
        }
    }

    private val subclasses: List<KClass<out T>> = baseType.sealedSubclasses

    /**
     * Only direct sealed subclasses are keyed, and if two names lowercase to the same key,
     * associateBy keeps the last one.
     */
    private val nameToSubclass: Map<String, KClass<out T>> =
        subclasses.associateBy { it.simpleName!!.lowercase(Locale.ROOT) }
}
