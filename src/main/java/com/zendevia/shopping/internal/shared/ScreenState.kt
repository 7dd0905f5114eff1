/*
 * Carries the screen type, whether it opens animated, and an optional title.
 */
package com.zendevia.shopping.internal.shared

data class ScreenState(val type: ScreenType, val openWithAnimation: Boolean, val title: String?)
