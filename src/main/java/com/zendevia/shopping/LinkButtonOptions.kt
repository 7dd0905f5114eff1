/*
 * Display options for the link button, which is shown by default.
 */
package com.zendevia.shopping

data class LinkButtonOptions(
    val isVisible: Boolean = true
)
