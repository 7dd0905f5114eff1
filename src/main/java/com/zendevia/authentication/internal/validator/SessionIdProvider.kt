package com.zendevia.authentication.internal.validator

import com.zendevia.authentication.internal.TokenResult

/**
 * Tells whether a stored token set can still be used for one of its tokens.
 */
internal interface SessionIdProvider {
    /**
     * False for a null token.
     */
    fun isValid(token: TokenResult?): Boolean
}
