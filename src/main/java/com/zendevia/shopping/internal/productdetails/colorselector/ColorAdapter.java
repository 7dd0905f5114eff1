/*
 * Shows product colour choices in a RecyclerView list diffed by ProductColorItemDiffCallback,
 * creating a ColorViewHolder for each row from the inflated item binding. A full bind goes through
 * ColorViewHolder.bind. A bind with payloads only restyles selection and availability through
 * updateState, so the image is not loaded again. The click callback and the image loader are held
 * here and read by the holders.
 */
package com.zendevia.shopping.internal.productdetails.colorselector;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.imageloading.ImageLoader;
import com.zendevia.shopping.databinding.FwShoppingProductColorItemBinding;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ColorAdapter extends ListAdapter {
    public final ImageLoader imageLoader;
    /**
     * Called with the clicked ProductColorItem; its return value is ignored.
     */
    public final Function1 onColorClick;

    public ColorAdapter(ImageLoader imageLoader, Function1 onColorClick) {
        super(new ProductColorItemDiffCallback());
        this.imageLoader = imageLoader;
        this.onColorClick = onColorClick;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FwShoppingProductColorItemBinding binding = FwShoppingProductColorItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new ColorViewHolder(this, binding);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ColorViewHolder) holder).bind((ProductColorItem) getItem(position));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        // An empty payload list means a full rebind. Any payload restyles the row in place and
        // leaves its image and click listener as they were.
        if (payloads.isEmpty()) {
            colorViewHolder.bind((ProductColorItem) getItem(position));
        } else {
            colorViewHolder.updateState((ProductColorItem) getItem(position));
        }
    }
}
