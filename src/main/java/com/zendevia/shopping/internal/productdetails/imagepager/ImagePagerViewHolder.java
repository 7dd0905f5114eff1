/*
 * Holds one pager page's view binding, whose root becomes the item view, together with the adapter
 * that created it, whose image loader is used when the page is bound.
 */
package com.zendevia.shopping.internal.productdetails.imagepager;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.shopping.databinding.FwShoppingImagePagerItemBinding;

public final class ImagePagerViewHolder extends RecyclerView.ViewHolder {
    public final ImagePagerAdapter adapter;
    public final FwShoppingImagePagerItemBinding binding;

    public ImagePagerViewHolder(ImagePagerAdapter adapter, FwShoppingImagePagerItemBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }
}
