package com.zendevia.common

import android.app.Activity
import android.content.Context
import android.view.View
import java.util.Locale

// Property forms of the View functions in CommonExtensions.kt. They live in their own file, whose
// getters would otherwise clash with those functions' JVM names.

val View?.unwrappedContext: Context?
    get() = getUnwrappedContext()

val View.currentLocale: Locale?
    get() = getCurrentLocale()

val View?.activity: Activity?
    get() = getActivity()
