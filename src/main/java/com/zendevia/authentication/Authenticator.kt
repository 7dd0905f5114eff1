package com.zendevia.authentication

/**
 * The implementation is registered by AuthenticationServiceModuleBlock under the empty qualifier.
 */
interface Authenticator {

    /**
     * Returns a refreshed authentication [Token].
     */
    suspend fun getRefreshedToken(): Token
}
