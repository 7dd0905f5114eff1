/*
 * Suspends until the given status has been emitted into the shopping instance's CTA button state.
 */
package com.zendevia.shopping.internal

import com.zendevia.shopping.Shopping

internal suspend fun DefaultShopping.emitCtaButtonStatus(status: Shopping.CtaButtonStatus) {
    ctaButtonStatusState.emit(status)
}
