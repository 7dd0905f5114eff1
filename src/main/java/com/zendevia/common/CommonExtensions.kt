/*
 * Shared Android helpers that reach a View's or Context's Activity and locale, convert sp and dp
 * to whole pixels, map feed element kinds to badge and call-to-action values, and do small
 * conversions for JSON arrays, seconds and lists. getCurrentLocale and getActivity both go through
 * getUnwrappedContext, which removes at most one ContextWrapper layer. launchCollect ties flow
 * collection to a LifecycleOwner, so collection stops when the lifecycle falls below the given
 * state and starts again when it reaches it.
 */
package com.zendevia.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.feed.Video
import com.zendevia.common.video.VideoPoster
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONArray
import org.json.JSONObject

private const val ONE_SECOND_IN_MILLIS = 1000L

fun View?.getUnwrappedContext(): Context? = this?.context?.getUnwrappedContext()

fun View.getCurrentLocale(): Locale? {
    // The result is null unless the context, after one unwrap, is an Activity; the locale is the
    // first entry of that activity's configuration locales.
    val unwrappedContext: Any? = this.context.getUnwrappedContext()
    val activity: Activity? = if (unwrappedContext is Activity) {
        unwrappedContext
    } else {
        null
    }

    return activity?.resources?.getCurrentLocale()
}

/**
 * Only jpg posters qualify, and the comparison ignores case, so "JPG" also matches.
 */
private val VideoPoster.isSupportedFormat: Boolean
    get() = format.equals("jpg", true)

fun FeedElement.getBadge(): String? = when (this) {
    is Video -> badge.toString()
    is BetweenVideoAd -> badge.toString()
    is Livestream -> null
    is ShowroomLivestream -> null
}

/**
 * Livestream kinds give null instead of false, which keeps "not applicable" apart from "no call to
 * action".
 */
fun FeedElement.hasCta(): Boolean? = when (this) {
    is Video -> callToAction != null
    is BetweenVideoAd -> callToAction != null
    is Livestream -> null
    is ShowroomLivestream -> null
}

/**
 * toInt truncates toward zero, so a result of 10.7 px becomes 10.
 */
fun Float.spToPx(context: Context) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP,
    this,
    context.resources.displayMetrics
).toInt()

fun Float.dpToPx(context: Context) =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        context.resources.displayMetrics
    ).toInt()

/**
 * When no jpg poster exists, including when the list is empty, a poster is built from thumbnailUrl
 * instead.
 */
fun List<VideoPoster>.pickPoster(thumbnailUrl: String?) = firstOrNull { it.isSupportedFormat }
    ?: VideoPoster("thumbnail_url", null, thumbnailUrl)

fun JSONArray.toList(): List<JSONObject> = ArrayList<JSONObject>().apply {
    for (i in 0 until length()) {
        optJSONObject(i).let(::add)
    }
}

fun Double?.secondsToMillis(): Long {
    // For example, 1.5 seconds gives 1500 ms; fractions of a millisecond are truncated, and null
    // gives 0.
    return this?.times(ONE_SECOND_IN_MILLIS)?.toLong() ?: 0
}

private fun Resources.getCurrentLocale() = configuration.locales[0]

fun toggleKeepScreenOn(activity: Activity, isOnScreen: Boolean) {
    val window = activity.window
    if (isOnScreen) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

// Unwraps a single ContextWrapper layer unless the context is already an Activity.
fun Context?.getUnwrappedContext(): Context? {
    if (this == null) {
        return null
    }
    // A wrapper around a wrapper around an Activity yields the inner wrapper, not the Activity, so
    // getActivity then returns null.
    return if (this !is Activity && this is ContextWrapper) baseContext else this
}

fun View?.getActivity(): Activity? {
    val unwrappedContext = getUnwrappedContext()
    return if (unwrappedContext is Activity) unwrappedContext else null
}

fun Context?.isTalkbackEnabled(): Boolean {
    if (this == null) {
        return false
    }

    val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    // Both the accessibility service and touch exploration must be on for this to count as a
    // screen reader.
    val isScreenReaderEnabled = am.isEnabled && am.isTouchExplorationEnabled

    return isScreenReaderEnabled
}

fun <T> Flow<T>.launchCollect(
    owner: LifecycleOwner,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend (T) -> Unit
) = owner.lifecycleScope.launch(context = context, start = start) {
    // repeatOnLifecycle cancels the collect when the lifecycle drops below state and starts a
    // fresh collect when it returns, so block may see values again from a restarted flow.
    owner.lifecycle.repeatOnLifecycle(state) { collect { block(it) } }
}

fun <T> List<T>.toFlow(): Flow<T> = flow {
    // The flow is cold, so each collector receives every element again in list order.
    this@toFlow.forEach { emit(it) }
}

fun openUrl(activity: Activity, url: String) {
    try {
        // Any exception, such as no app being able to handle the URL, is swallowed, so a failed
        // open does nothing.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (_: Exception) {
        // Do nothing
    }
}
