/*
 * Holds the two identifiers that TokenResult reads from the ID token's payload.
 */
package com.zendevia.authentication.internal

data class TokenMoreInfo(
    val encodedClientId: String,
    val encodedUserId: String
)
