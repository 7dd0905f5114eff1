/*
 * Produces random version 4 UUID strings used as session identifiers.
 */
package com.zendevia.sessionmanager.internal

import java.util.UUID

internal class UUIDGenerator {

    fun generate(): String {
        return UUID.randomUUID().toString()
    }
}
