/*
 * Supplies a usable token. It reuses the stored one while it is valid, and otherwise fetches a new
 * one from the remote source. The stored form is the JSON from TokenResult.toJson, kept under one
 * fixed storage key, and an empty string stands for no stored token. Two validators decide
 * separately whether the stored token can be used as it is and whether its refresh token may be
 * sent. Every fetch overwrites storage, and the result becomes a Token that also carries the user
 * agent, session and locale.
 */
package com.zendevia.authentication.internal.repo

import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.authentication.Token
import com.zendevia.authentication.internal.TokenResult
import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.zendevia.authentication.internal.repo.local.LocalAuthenticationRepository
import com.zendevia.authentication.internal.repo.remote.RemoteEmptyResponse
import com.zendevia.authentication.internal.repo.remote.RemoteErrorResponse
import com.zendevia.authentication.internal.repo.remote.RemoteHasAccessResponse
import com.zendevia.authentication.internal.repo.remote.RemoteSuccessResponse
import com.zendevia.authentication.internal.repo.remote.RemoteTokenDataSource
import com.zendevia.authentication.internal.repo.remote.RemoteTokenResponse
import com.zendevia.authentication.internal.validator.SessionIdProvider
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.logger.LogTarget
import com.zendevia.useragent.UserAgentInfoHelper
import com.zendevia.utility.EnvironmentInfoProvider

internal class TokenRepository(
    private val localService: LocalAuthenticationRepository,
    private val remoteService: RemoteTokenDataSource,
    private val tokenValidator: SessionIdProvider,
    private val userAgentInfoHelper: UserAgentInfoHelper,
    private val configProvider: AuthenticatorConfigProvider,
    private val refreshValidator: SessionIdProvider,
    private val logger: AuthenticationLogWriter,
    private val environmentInfoProvider: EnvironmentInfoProvider,
    private val localeProvider: LocaleProvider
) {
    companion object {
        /**
         * Fixed key under which the serialized TokenResult is kept; changing it leaves tokens that
         * are already stored unread.
         */
        private const val TOKEN_STORAGE_KEY = "9a99e1cd-e133-4ca0-9157-1ea7832340c5"
    }

    suspend fun getToken(): Token? {
        val storedToken = localService.storage.getString(TOKEN_STORAGE_KEY)
        // The stored JSON holds the tokens, so it is not written to the log
        localService.logWriter.v("LocalTokenService -> read stored token")
        // An empty value means nothing was saved or the last fetch failed, and parsing is skipped.
        val localToken: TokenResult? = if (storedToken.length > 0) {
            localService.gson.fromJson(storedToken, TokenResult::class.java).also {
                localService.logWriter.v("LocalTokenService -> parsed stored token")
            }
        } else {
            null
        }

        // The stored token is returned without a network call only while this validator accepts
        // it; the validator also receives null when nothing is stored.
        if (tokenValidator.isValid(localToken)) {
            return localToken?.let { createToken(it) }
        }
        // A refresh token that fails its own validator is not sent; fetchToken gets null in its
        // place.
        val refreshToken = if (refreshValidator.isValid(localToken)) localToken?.refreshToken else null
        val oldTokens = remoteService.fetchToken(refreshToken)
        val newTokens = handleRemoteResponse(oldTokens)
        // Written even when the fetch fails, so an empty string replaces the old token and the
        // next call no longer offers its refresh token.
        localService.storage.setValue(TOKEN_STORAGE_KEY, newTokens?.toJson() ?: "")
        return newTokens?.let { createToken(it) }
    }

    /**
     * Only the access token and user ID come from the result; the user agent, session ID and
     * locale are read again on each call. userId is empty when the ID token payload cannot be
     * read.
     */
    private fun createToken(tokenResult: TokenResult): Token {
        return Token(
            authToken = "bearer: " + tokenResult.accessToken,
            userAgent = userAgentInfoHelper.getUserAgentInfo(),
            sessionId = configProvider.sessionId,
            userId = tokenResult.getEncodedUserId().orEmpty(),
            locale = createAcceptLanguageHeader(),
        )
    }

    /**
     * The four branches cover every response type, because when is used as an expression without
     * an else branch. Only a success yields a result. A positive access check starts a new fetch
     * without a refresh token, and that response is handled the same way.
     */
    internal suspend fun handleRemoteResponse(response: RemoteTokenResponse): TokenResult? = when (response) {
        is RemoteSuccessResponse -> response.tokenResult
        is RemoteHasAccessResponse -> {
            if (response.hasAccess) {
                val newTokenResponse = remoteService.fetchToken(refreshToken = null)
                handleRemoteResponse(newTokenResponse)
            } else {
                // Unlike the other failures, this message is sent to the external log target.
                logger.e(
                    message = "Fetching token failed, you don't have access to FW eco-system. Please check the host app credentials.",
                    target = LogTarget.EXTERNAL
                )
                null
            }
        }
        is RemoteErrorResponse -> {
            logger.e("Fetching token failed, code: ${response.errorCode} - message: ${response.errorMessage}")
            null
        }
        is RemoteEmptyResponse -> {
            logger.e("Fetching token failed, status code was 200, but got null body")
            null
        }
    }

    // Accept-Language consists of:
    // 1. A base locale which is taken from the application settings
    // 2. The current device's locales as fallback
    // Device locales that start with the base locale are not added again.
    // The base locale always comes first.
    private fun createAcceptLanguageHeader(): String {
        // Example: the device locales "en-US,de-DE" with the base "en_US" give the base "en-US"
        // and the fallbacks "de-DE", so the header is "en-US,de-DE".
        val deviceLocales = environmentInfoProvider.systemCommaSeparatedLocales.split(",")
        val baseLocale = localeProvider.getLocale().toString().replace('_', '-')
        val fallbackLocales = deviceLocales.filter { !it.startsWith(baseLocale) }.joinToString(",")
        // When the filter removes every device locale, the header ends in a bare comma, as in
        // "en-US,".
        return "$baseLocale,$fallbackLocales"
    }
}
