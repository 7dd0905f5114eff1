package com.zendevia.cta.internal

/** The fade animator's callback until the view sets its own: nothing happens when nearly faded in. */
internal object DefaultNearlyCompleteCallback : () -> Unit {
    override fun invoke() = Unit
}

/** The fade animator's callback until the view sets its own: alpha frames are dropped. */
internal object DefaultAlphaUpdateCallback : (Float) -> Unit {
    override fun invoke(alpha: Float) = Unit
}

/** The fade animator's callback until the view sets its own: colour frames are dropped. */
internal object DefaultColorUpdateCallback : (Int) -> Unit {
    override fun invoke(color: Int) = Unit
}

/** The fade animator's callback until the view sets its own: the end of a run is not reported. */
internal object DefaultFinishedCallback : () -> Unit {
    override fun invoke() = Unit
}
