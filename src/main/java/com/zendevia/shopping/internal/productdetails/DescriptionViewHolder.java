/*
 * Fills a description row. It sets the title colour and the description text and colour straight
 * from a ProductDetailsDescriptionItem. It then starts a coroutine in the adapter's scope that
 * runs SubtitleUpdater for the rest of the rendering, and a new coroutine is launched on every
 * bind.
 */
package com.zendevia.shopping.internal.productdetails;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsDescriptionBinding;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DescriptionViewHolder extends BaseViewHolder {

    public final FwShoppingItemProductDetailsDescriptionBinding binding;

    public final ProductDetailsAdapter adapter;

    public DescriptionViewHolder(ProductDetailsAdapter adapter, FwShoppingItemProductDetailsDescriptionBinding binding) {
        super(binding.getRoot());
        this.adapter = adapter;
        this.binding = binding;
    }

    @Override
    public final void bind(ProductDetailsItem item) {
        Context context = this.binding.getRoot().getContext();
        // Resources are read here so the launched lambda captures them along with this holder and
        // the item.
        Resources resources = this.binding.getRoot().getContext().getResources();
        ProductDetailsDescriptionItem descriptionItem = (ProductDetailsDescriptionItem) item;
        this.binding.tvTitle.setTextColor(ContextCompat.getColor(context, descriptionItem.getTitleTextColorRes()));
        this.binding.tvSubTitle.setText(descriptionItem.getDescription());
        // Text and colour are set synchronously before the launch, so the row shows the
        // description even before SubtitleUpdater runs.
        this.binding.tvSubTitle.setTextColor(ContextCompat.getColor(context, descriptionItem.getTextColorRes()));
        // Further rendering is handed to SubtitleUpdater with the adapter's scope, this
        // holder, the resources and the item.
        BuildersKt.launch(this.adapter.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, continuation) -> new SubtitleUpdater(this, this.adapter, resources, descriptionItem).update(continuation));
    }
}
