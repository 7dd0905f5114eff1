/*
 * Builder-style helpers: each creates an FwVideoFeedView from a Fragment, Activity or Context and
 * runs the caller's setup block on it. viewOptions fills a ViewOptions.Builder from a block and
 * passes the result to init.
 */
@file:JvmName("ExtensionsKt")

package com.zendevia.videofeed

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.zendevia.viewoptions.ViewOptions

public fun Fragment.fwVideoFeedView(initView: FwVideoFeedView.() -> Unit): FwVideoFeedView {
    // requireContext throws if the fragment is not attached.
    return FwVideoFeedView(requireContext()).apply { initView() }
}

public fun Activity.fwVideoFeedView(initView: FwVideoFeedView.() -> Unit): FwVideoFeedView {
    return FwVideoFeedView(this).apply { initView() }
}

public fun Context.fwVideoFeedView(initView: FwVideoFeedView.() -> Unit): FwVideoFeedView {
    return FwVideoFeedView(this).apply { initView() }
}

public fun FwVideoFeedView.viewOptions(
    builderAction: ViewOptions.Builder.() -> Unit
) {
    val builder = ViewOptions.Builder()
    builderAction.invoke(builder)
    init(builder.build())
}
