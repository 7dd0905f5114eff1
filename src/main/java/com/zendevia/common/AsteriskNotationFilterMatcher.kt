package com.zendevia.common

internal class AsteriskNotationFilterMatcher {

    // Joins the patterns into one alternation and builds the RegEx from it.
    // It adds ".*" for asterisks.
    private fun buildRegexFromPatterns(filters: List<String>): Regex {
        val regexPattern = filters.joinToString("|") { filter -> filter.split("*").joinToString(".*") { Regex.escape(it) } }

        return Regex(regexPattern)
    }

    fun matches(text: String, patterns: List<String>): Boolean {
        if (patterns.any { item -> item == text }) {
            return true
        }

        // Regex is rebuilt per call and must match the whole text: "a*" matches "abc", not "xabc".
        return buildRegexFromPatterns(patterns).matches(text)
    }
}
