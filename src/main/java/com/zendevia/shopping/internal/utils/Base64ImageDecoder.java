/*
 * Turns a base64 image string, with or without a prefix ending in a comma, into a Bitmap.
 */
package com.zendevia.shopping.internal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import kotlin.text.StringsKt;

public final class Base64ImageDecoder {
    public static Bitmap decodeBase64Image(String source) {
        // The text after the first comma is decoded, or the whole string when it has no comma; the
        // result is null when the bytes are not an image.
        byte[] bytes = Base64.decode(StringsKt.substringAfter(source, ",", source), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
