package com.zendevia.useragent

/**
 * Gives the URL-encoded user-agent string sent with the SDK's requests.
 */
interface UserAgentInfoHelper {
    fun getUserAgentInfo(): String
}
