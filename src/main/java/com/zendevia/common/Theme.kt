package com.zendevia.common

import java.io.Serializable

/**
 * Light or dark look of a widget.
 */
enum class Theme : Serializable {
    LIGHT,
    DARK,
}
