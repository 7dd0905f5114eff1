/*
 * Wraps an FwVideoFeedView in a FrameLayout and ties its teardown to a Lifecycle: init passes the
 * options to the inner view and registers an observer that destroys it at onDestroy. The
 * VideoFeedController calls are forwarded unchanged to the inner view.
 */
package com.zendevia.videofeed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.zendevia.error.FwErrorListener
import com.zendevia.viewoptions.ViewOptions

public class FwLifecycleAwareVideoFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), VideoFeedController {

    /**
     * Receives the same XML attributes as the wrapper.
     */
    private val fwVideoFeedView: FwVideoFeedView = FwVideoFeedView(context, attrs)

    init {
        addView(fwVideoFeedView)
    }

    public fun init(
        options: ViewOptions? = null,
        lifecycle: Lifecycle
    ) {
        fwVideoFeedView.init(options)
        // Each init call adds another observer, so calling init twice makes destroy run twice at
        // onDestroy.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                fwVideoFeedView.destroy()
                super.onDestroy(owner)
            }
        })
    }

    override fun refresh() {
        fwVideoFeedView.refresh()
    }

    override fun setOnErrorListener(fwIErrorListener: FwErrorListener?) {
        fwVideoFeedView.setOnErrorListener(fwIErrorListener)
    }

    override fun setOnFeedItemClickListener(feedItemClickListener: FeedItemClickListener?) {
        fwVideoFeedView.setOnFeedItemClickListener(feedItemClickListener)
    }

    override fun setOnFeedViewStateListener(feedViewStateListener: FeedViewStateListener?) {
        fwVideoFeedView.setOnFeedViewStateListener(feedViewStateListener)
    }
}
