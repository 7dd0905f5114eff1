/*
 * Finds every URL in a fixed text and returns each match with its start offset and exclusive end
 * offset, in order of appearance. Text with no URL, or empty text, yields an empty list.
 */
package com.zendevia.player.pager.livestreamplayer.internal.utils

import java.util.regex.Pattern

internal class UrlParser(
    val text: String
) {

    companion object {
        private const val URL_REGEX = "\\b(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]"
    }

    fun getAllUrlsTextPositions(): List<UrlTextPositionResult> {
        val urls = mutableListOf<UrlTextPositionResult>()
        val pattern = Pattern.compile(URL_REGEX, 0)
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            urls.add(UrlTextPositionResult(matcher.group(), matcher.start(), matcher.end()))
        }
        return urls
    }

    data class UrlTextPositionResult(
        val url: String,
        val startIndex: Int,
        val endIndex: Int
    )
}
