package com.zendevia.common.cta

import java.io.Serializable

/**
 * A video's call-to-action button: its kind, the label shown (translated), the URL it opens and
 * the URL that tracks the tap.
 */
data class CallToAction(
    val type: String,
    val typeTranslation: String,
    val trackUrl: String,
    val url: String,
) : Serializable
