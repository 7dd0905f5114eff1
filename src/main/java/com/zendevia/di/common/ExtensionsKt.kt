@file:JvmName("ExtensionsKt")

package com.zendevia.di.common

@Suppress("UNCHECKED_CAST")
fun <T> createKey(name: String, type: Class<T>): Key<T> = Key(name, type.boxed() as Class<T>)

/** The wrapper class of a primitive class, or the class itself. */
@Suppress("UNCHECKED_CAST")
internal fun Class<*>.boxed(): Class<*> = (this as Class<Any>).kotlin.javaObjectType

inline fun <reified T> createKey(qualifier: String = ""): Key<T> = createKey(qualifier, T::class.java)

/** Looks up [T] in this node and fails when nothing is registered for it. */
inline fun <reified T> DiNode.provide(qualifier: String = "", params: ParametersHolder = ParametersHolder()): T =
    provide(createKey(qualifier), params)
