/*
 * Holds whether a font is custom and which system typeface it names.
 */
package com.torbedex.bridge.models

import com.torbedex.bridge.models.enums.FWSystemTypeface

data class FWFontInfoModel(
    val isCustom: Boolean? = null,
    val typefaceName: FWSystemTypeface? = null,
)
