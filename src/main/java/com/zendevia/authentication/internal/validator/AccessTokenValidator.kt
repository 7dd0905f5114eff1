/*
 * Checks through SessionIdProvider whether a token set's access token is still usable, reading the
 * clock on each call and logging the verdict.
 */
package com.zendevia.authentication.internal.validator

import com.zendevia.authentication.internal.TokenResult
import com.zendevia.authentication.internal.log.AuthenticationLogWriter

/**
 * Valid while the access token's expiry time lies ahead.
 */
internal class AccessTokenValidator(private val logWriter: AuthenticationLogWriter) : SessionIdProvider {
    override fun isValid(token: TokenResult?): Boolean {
        // A null token short-circuits to false before the expiry getter runs, and an expiry equal
        // to now counts as expired.
        val valid = token != null && token.getAccessTokenExpireTimeStamp() > System.currentTimeMillis()
        logWriter.v("AccessTokenValidator -> access token valid: $valid")
        return valid
    }
}
