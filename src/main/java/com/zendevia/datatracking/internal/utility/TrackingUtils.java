/*
 * Stateless tracking helpers that map a player layout state to its reported name and hash strings
 * to lowercase SHA-256 hex.
 */
package com.zendevia.datatracking.internal.utility;

import com.zendevia.player.player.layout.VideoPlayerLayoutState;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.Charsets;

public abstract class TrackingUtils {
    /**
     * AUTO_PLAY maps to null, so callers must handle a null name; a null state fails at the switch
     * with a NullPointerException.
     */
    public static final String layoutStateName(VideoPlayerLayoutState state) {
        String name;
        switch (state) {
            case AUTO_PLAY:
                name = null;
                break;
            case MINIMIZED:
                name = "minimized";
                break;
            case FULL_SCREEN:
                name = "fullscreen";
                break;
            case DEFAULT:
                name = "default";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return name;
    }

    public static final String sha256Hex(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(Charsets.UTF_8));
            String hex = "";
            int length = digest.length;
            for (int i = 0; i < length; i++) {
                // %02x on a Byte formats the unsigned value, so -1 becomes "ff" and 10 becomes
                // "0a"; 32 digest bytes give 64 characters.
                hex = hex + String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(digest[i])}, 1));
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
