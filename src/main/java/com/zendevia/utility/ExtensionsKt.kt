package com.zendevia.utility

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import java.io.Serializable

/**
 * Returns the application info of this context's package. On API level 33 and above the
 * flags are passed as [PackageManager.ApplicationInfoFlags], below as an int; null flags mean 0.
 */
fun Context.getApplicationInfoCompat(flags: Int? = null): ApplicationInfo {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getApplicationInfo(
            packageName,
            PackageManager.ApplicationInfoFlags.of(flags?.toLong() ?: 0)
        )
    } else {
        // The int overload is used only below API 33, where it is not deprecated.
        packageManager.getApplicationInfo(packageName, flags ?: 0)
    }
}

/**
 * Returns the package info of this context's package. On API level 33 and above the
 * flags are passed as [PackageManager.PackageInfoFlags], below as an int; null flags mean 0.
 */
fun Context.getPackageInfoCompat(flags: Int? = null): PackageInfo {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(flags?.toLong() ?: 0)
        )
    } else {
        packageManager.getPackageInfo(packageName, flags ?: 0)
    }
}

/**
 * This method allows you to get a [Serializable] value from a bundle as a class type.
 *
 * @return [Serializable] serializable value from a [Bundle]. May be null if the mapping has not
 * been returned or is null.
 */
inline fun <reified T : Serializable> Bundle.getSerializableCompat(
    key: String?
): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // The typed overload is available only from API 33.
        getSerializable(key, T::class.java)
    } else {
        // T is reified, so this cast is checked: a stored value of another type throws
        // ClassCastException rather than returning null.
        @Suppress("DEPRECATION")
        getSerializable(key) as T?
    }
