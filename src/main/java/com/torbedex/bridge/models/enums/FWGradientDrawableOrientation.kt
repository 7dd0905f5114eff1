package com.torbedex.bridge.models.enums

/**
 * Direction of a title background gradient, as GradientDrawable.Orientation.
 * rawValue is the name on the Dart side.
 */
enum class FWGradientDrawableOrientation(val rawValue: String) {
    TOP_BOTTOM("topBottom"),
    TR_BL("trBl"),
    RIGHT_LEFT("rightLeft"),
    BR_TL("brTl"),
    BOTTOM_TOP("bottomTop"),
    BL_TR("blTr"),
    LEFT_RIGHT("leftRight"),
    TL_BR("tlBr");

    companion object {
        fun fromValue(value: String): FWGradientDrawableOrientation? = entries.firstOrNull { it.rawValue == value }

        fun toValue(value: FWGradientDrawableOrientation?): String? = value?.rawValue
    }
}
