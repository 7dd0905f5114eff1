package com.zendevia.cta.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each CTA model to the button's state before [downstream] sees it: a label shows the button,
 * [HiddenCtaModel] hides it.
 */
internal class MappedCtaCollector(private val downstream: FlowCollector<CtaState>) : FlowCollector<Any> {
    override suspend fun emit(value: Any) = downstream.emit(CtaState(value as? String))
}
