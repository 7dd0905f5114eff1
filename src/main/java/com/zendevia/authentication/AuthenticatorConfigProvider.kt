package com.zendevia.authentication

/**
 * Who asks for a token: the host app's client id, the SDK's device user id, the host app's own
 * user id if it gave one, and the id of this app session.
 */
interface AuthenticatorConfigProvider {
    val clientId: String
    val userId: String
    val hostUserId: String?
    val sessionId: String
}
