/*
 * Plain holder wrapping the inflated loading-row view; it keeps no binding, since nothing is bound
 * into it.
 */
package com.zendevia.videofeed.internal.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LoadingViewHolder extends RecyclerView.ViewHolder {
    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
