/*
 * Checks through SessionIdProvider whether a token set's refresh token is still usable, reading
 * the clock on each call and logging the verdict.
 */
package com.zendevia.authentication.internal.validator

import com.zendevia.authentication.internal.TokenResult
import com.zendevia.authentication.internal.log.AuthenticationLogWriter

/**
 * Valid while the refresh token's expiry time lies ahead.
 */
internal class RefreshTokenValidator(private val logWriter: AuthenticationLogWriter) : SessionIdProvider {
    override fun isValid(token: TokenResult?): Boolean {
        // A null token short-circuits to false before the expiry getter runs, and an expiry equal
        // to now counts as expired.
        val valid = token != null && token.getRefreshTokenExpireTimeStamp() > System.currentTimeMillis()
        logWriter.v("RefreshTokenValidator -> refresh token valid: $valid")
        return valid
    }
}
