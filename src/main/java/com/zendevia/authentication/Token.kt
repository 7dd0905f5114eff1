/*
 * Holds the session credentials used to authenticate requests and turns them into HTTP headers.
 * isValid requires every field except locale to be non-empty, and invalidToken is an all-empty
 * token that fails that check.
 */
package com.zendevia.authentication

data class Token(
    val authToken: String,
    val userAgent: String,
    val sessionId: String,
    val userId: String,
    val locale: String,
) {

    val isValid: Boolean
        get() = authToken.isNotEmpty() && userAgent.isNotEmpty() && sessionId.isNotEmpty() && userId.isNotEmpty()

    fun buildHeaders(
        extraHeaders: Map<String, String> = emptyMap(),
        overrideOnConflicts: Boolean = false,
    ): Map<String, String> {
        val baseHeaders = HashMap(
            hashMapOf(
                USER_AGENT_HEADER_KEY to userAgent,
                AUTHORIZATION_HEADER_KEY to authToken,
                SESSION_ID_HEADER_KEY to sessionId,
                ACCEPT_LANGUAGE_HEADER_KEY to locale,
            ),
        )

        // Base headers win unless overrideOnConflicts is set. By default, an extra Authorization=x
        // leaves authToken in place; with the flag set, x replaces it. Key matching is
        // case-sensitive, so authorization=x is simply added.
        extraHeaders.forEach { (key, value) ->
            if (overrideOnConflicts || !baseHeaders.containsKey(key)) {
                baseHeaders[key] = value
            }
        }

        return baseHeaders
    }

    override fun toString(): String {
        return "authToken='$authToken', userAgent='$userAgent', sessionId='$sessionId'"
    }

    companion object {
        val invalidToken: Token
            get() = Token("", "", "", "", "")

        private const val USER_AGENT_HEADER_KEY = "User-Agent"
        private const val AUTHORIZATION_HEADER_KEY = "Authorization"
        private const val SESSION_ID_HEADER_KEY = "session_id"
        private const val ACCEPT_LANGUAGE_HEADER_KEY = "Accept-Language"
    }
}
