package com.zendevia.shopping.internal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import kotlin.text.m;

public final class Base64ImageDecoder {
    /**
     * Malformed Base64 throws. Bytes that are not a decodable image give a null bitmap.
     */
    public static Bitmap decodeBase64Image(String str) {
        byte[] decode = Base64.decode(m.H0(str, ",", null, 2, null), 0);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }
}
