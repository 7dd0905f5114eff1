package com.zendevia.cta.internal

/** What the CTA button shows: [label] faded in after the CTA delay, or nothing when null. */
internal open class CtaState(val label: String?)

/** The button before the player first reports its visibility: hidden. */
internal class InitialCtaState : CtaState(null)
