package com.zendevia.cta.internal

/** The CTA model while the button stays hidden: the player is not shown, or its video has no CTA. */
internal object HiddenCtaModel
