/*
 * Fills the product header row: a key-moment view themed and shown from the item, and an image
 * pager. On each bind it builds a new ImagePagerAdapter and keeps only images whose url is not
 * blank. It shows a "1/n" page indicator when there are at least two images and swaps in a fresh
 * page-change callback built from the pager view and adapter.
 */
package com.zendevia.shopping.internal.productdetails;

import android.view.View;

import com.zendevia.common.product.ProductImage;
import com.zendevia.imageloading.ImageLoader;
import com.zendevia.shopping.ShoppingTheme;
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsHeaderBinding;
import com.zendevia.shopping.internal.productdetails.imagepager.ImageItem;
import com.zendevia.shopping.internal.productdetails.imagepager.ImagePageChangeCallback;
import com.zendevia.shopping.internal.productdetails.imagepager.ImagePagerAdapter;
import com.zendevia.shopping.internal.productdetails.imagepager.ImagePagerView;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class HeaderViewHolder extends BaseViewHolder {

    public final FwShoppingItemProductDetailsHeaderBinding binding;

    public final ImageLoader imageLoader;

    /**
     * Holds the callback registered on the pager by the last bind, so the next bind can unregister
     * it before registering its replacement.
     */
    private ImagePageChangeCallback pageChangeCallback;

    public HeaderViewHolder(
            FwShoppingItemProductDetailsHeaderBinding binding,
            ImageLoader imageLoader
    ) {
        super(binding.getRoot());
        this.binding = binding;
        this.imageLoader = imageLoader;
    }

    @Override
    public final void bind(ProductDetailsItem item) {
        ProductDetailsHeaderItem headerItem = (ProductDetailsHeaderItem) item;
        this.binding.keyMoment.init(headerItem.getTheme() == ShoppingTheme.DARK);
        this.binding.keyMoment.setVisibility(!headerItem
                .getHasKeyMoment() ? View.GONE : View.VISIBLE);
        // The listener reads the item captured for this bind; the next bind installs a new
        // listener for its own item.
        this.binding.keyMoment.setOnClickListener(view ->
                onKeyMomentClick(item, view));
        ImagePagerView imagePagerView = this.binding.imagePager;
        Iterable images = headerItem.getProductImages();
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this.imageLoader);
        imagePagerView.binding.rvImagePager.setAdapter(pagerAdapter);
        // only images with a non-blank url are shown
        ArrayList list = new ArrayList<>();
        for (Object image : images) {
            if (!StringsKt.isBlank(((ProductImage) image).getUrl())) {
                list.add(image);
            }
        }
        // collectionSizeOrDefault uses the list's size because an ArrayList is a collection; 10 is
        // only the fallback for non-collections.
        ArrayList imageItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (ProductImage image : (ArrayList<ProductImage>) list) {
            imageItems.add(new ImageItem(image.getUrl()));
        }
        pagerAdapter.items.clear();
        pagerAdapter.items.addAll(imageItems);
        pagerAdapter.notifyDataSetChanged();
        // With zero or one image the indicator is hidden. Example: three images, one with a blank
        // url, leave two items, so the text becomes "1/2".
        if (imageItems.size() <= 1) {
            imagePagerView.binding.tvPageIndicator.setVisibility(View.GONE);
        } else {
            int size = pagerAdapter.items.size();
            imagePagerView.binding.tvPageIndicator.setVisibility(View.VISIBLE);
            imagePagerView.binding.tvPageIndicator.setText("1/" + size);
        }
        // Without unregistering, each rebind would add another callback pointing at an older
        // adapter.
        if (pageChangeCallback != null) {
            imagePagerView.binding.rvImagePager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ImagePageChangeCallback(imagePagerView, pagerAdapter);
        imagePagerView.binding.rvImagePager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Runs the item's key-moment handler if one is set; a null handler makes the click do nothing.
     */
    public static final void onKeyMomentClick(ProductDetailsItem item, View view) {
        kotlin.jvm.functions.Function0 onKeyMomentClicked = ((ProductDetailsHeaderItem) item).getOnKeyMomentClicked();
        if (onKeyMomentClicked != null) {
            onKeyMomentClicked.invoke();
        }
    }


}
