package com.zendevia.videofeed.internal.layoutmanagerwrappers

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

/** The grid layout of the feed: [spanCount] columns, vertical. */
internal class GridLayoutManagerWrapper(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount)

/** The horizontal or vertical layout of the feed. */
internal class LinearLayoutManagerWrapper(context: Context, orientation: Int) :
    LinearLayoutManager(context, orientation, false)
