/*
 * Feeds product images into a pager, with one item view for each ImageItem in items, each loaded
 * through the shared ImageLoader when bound. The item count is read straight from items, which
 * ImagePageChangeCallback also reads for the page indicator.
 */
package com.zendevia.shopping.internal.productdetails.imagepager;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.imageloading.ImageLoader;
import com.zendevia.imageloading.ImageLoaderConfig;
import com.zendevia.shopping.R;
import com.zendevia.shopping.databinding.FwShoppingImagePagerItemBinding;

import java.util.ArrayList;

public final class ImagePagerAdapter extends RecyclerView.Adapter {
    public final ImageLoader imageLoader;
    /**
     * Holds ImageItem values in page order; after it changes, RecyclerView needs a notify call
     * before the pager shows the change.
     */
    public final ArrayList items;

    public ImagePagerAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        items = new ArrayList<>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FwShoppingImagePagerItemBinding binding = FwShoppingImagePagerItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new ImagePagerViewHolder(this, binding);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImagePagerViewHolder holder = (ImagePagerViewHolder) viewHolder;
        ImageItem item = (ImageItem) items.get(position);
        ImageLoaderConfig.Builder builder = new ImageLoaderConfig.Builder();
        int placeholder = R.drawable.fw_shopping__product_placeholder;
        // The placeholder also stands in when a load fails.
        ImageLoaderConfig.Builder configBuilder = builder.placeholder(placeholder)
                .error(placeholder);
        // The holder's adapter is this adapter, so this is the same ImageLoader.
        holder.adapter.imageLoader.load(item.getImageUrl(), holder.binding.ivImage, configBuilder.build());
    }
}
