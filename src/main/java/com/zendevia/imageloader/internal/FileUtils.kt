package com.zendevia.imageloader.internal

import android.content.Context
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Builds a string representing a file path within the application's cache directory.
 *
 * This function constructs a file path by combining the application's cache directory
 * with a separator and the provided file name.
 *
 * @param context The application context used to access the cache directory.
 * @param fileName The name of the file within the cache directory.
 * @return The absolute string path representing the file within the cache directory.
 */
internal fun buildCacheFilePath(context: Context, fileName: String): String {
    // The name is appended as is, so a separator inside fileName leads into a subdirectory of the
    // cache directory.
    return context.cacheDir.absolutePath + File.separator + fileName
}

/**
 * Generates a hashed file name for consistent file identification.
 *
 * This function applies the MD5 algorithm to the provided file name and returns
 * the resulting hash as a hexadecimal string prefixed with "file_".
 *
 * @param fileName The original name of the file to be hashed.
 * @return The hashed file name with the prefix "file_".
 */
internal fun hashFileName(fileName: String): String {
    val messageDigest = MessageDigest.getInstance("MD5")
    val digest = messageDigest.digest(fileName.toByteArray())
    // The sign argument 1 reads the digest as non-negative. toString(16) drops leading zero bytes,
    // so a digest starting 0x0A yields "a…" and the name can be under 32 hex digits.
    return "file_${BigInteger(1, digest).toString(16)}"
}
