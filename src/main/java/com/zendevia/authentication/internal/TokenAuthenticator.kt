/*
 * Hands out the current token one caller at a time. The mutex makes concurrent coroutines wait, so
 * only one runs the repository's read, refresh and store cycle. A null result becomes
 * Token.invalidToken.
 */
package com.zendevia.authentication.internal

import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.Token
import com.zendevia.authentication.internal.repo.TokenRepository
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class TokenAuthenticator(private val repository: TokenRepository) : Authenticator {
    private val refreshMutex: Mutex = Mutex()

    override suspend fun getRefreshedToken(): Token {
        return refreshMutex.withLock {
            return repository.getToken() ?: Token.invalidToken
        }
    }
}
