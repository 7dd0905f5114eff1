/*
 * Supplies authentication with fixed client, user, optional host user and session ids, compared by
 * value.
 */
package com.zendevia.sdk.internal

import com.zendevia.authentication.AuthenticatorConfigProvider

internal data class DefaultAuthenticatorConfigProvider(
    override val clientId: String,
    override val userId: String,
    override val hostUserId: String?,
    override val sessionId: String,
) : AuthenticatorConfigProvider
