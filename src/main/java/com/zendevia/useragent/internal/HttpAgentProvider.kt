/*
 * Returns the http.agent system property, or an empty string when unset.
 */
package com.zendevia.useragent.internal

internal object HttpAgentProvider : () -> String  {
    override fun invoke(): String {
        return System.getProperty("http.agent") ?: ""
    }
}
