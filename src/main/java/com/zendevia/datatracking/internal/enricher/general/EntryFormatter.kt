/*
 * Formats a map entry as key=value text, callable as a plain entry-to-String function.
 */
package com.zendevia.datatracking.internal.enricher.general

internal object EntryFormatter : ((Map.Entry<String, String>) -> String) {
    override fun invoke(entry: Map.Entry<String, String>): String {
        return entry.key + "=" + entry.value
    }
}
