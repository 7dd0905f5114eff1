/*
 * Holds four int ids; userCancellationFeedback is assigned in the static block, so unlike the
 * three literal ones it is not compiler-inlined.
 */
package com.payu.commonui;

public final class MiscResourceIds {
    public static final int com_google_android_gms_fonts_certs = 2130903041;
    public static final int com_google_android_gms_fonts_certs_dev = 2130903042;
    public static final int com_google_android_gms_fonts_certs_prod = 2130903043;
    public static final int userCancellationFeedback;

    static {
        userCancellationFeedback = 2130903051;
    }
}
