package com.zendevia.di.common

/**
 * Identifies a binding by its qualifier and class. Made through [createKey], which boxes primitive
 * classes, so `Boolean::class.java` and `Boolean::class.javaObjectType` give the same key.
 */
data class Key<T>(val qualifier: String, val cls: Class<T>)
